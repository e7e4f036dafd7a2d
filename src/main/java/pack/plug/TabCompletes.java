/*
 * Supplies tab-completion suggestions for the ind/industrial command: the subcommand names, or the
 * setting keys once the first argument is "set".
 */
package pack.plug;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class TabCompletes implements TabCompleter{
	
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
		List<String> tab = new ArrayList<String>();
		
		
		// Only these two command names get suggestions, matched without regard to case.
		if(cmd.getName().equalsIgnoreCase("ind") || cmd.getName().equalsIgnoreCase("industrial")){
			tab.add("reload");
			tab.add("set");
			tab.add("setcharge");
			tab.add("setmaxcharge");
			tab.add("recipes");
			tab.add("setrecipe");
			tab.add("removerecipe");
			// The full subcommand list is built first, then replaced here; because only args[0] is
			// checked, the keys are also offered at every later argument position after "set".
			if(args[0].equalsIgnoreCase("set")){
				tab.clear();
				tab.add("default-input-ticks");
				tab.add("charging-station-pd-rate");
				tab.add("generator-fuel-consumption-ticks");
				tab.add("default-output");
				tab.add("ender-power-multiplier");
				tab.add("gas-power-multiplier");
				tab.add("max-quary");
				tab.add("quary-pd-use");
				tab.add("quary-mine-delay");
				tab.add("smokey-generators");
				tab.add("jetpack-pd-use");
				tab.add("grinder-pd-use");
				tab.add("grinder-attack-delay-ticks");
				tab.add("solar-panel-output-pd");
				tab.add("laser-rifle-pd-use");
				tab.add("laser-rifle-damage");
				tab.add("laser-rifle-range");
				tab.add("power-tool-pd-use");
				tab.add("furnace-pd-use");
				tab.add("furnace-burn-time-ticks");
				tab.add("multi-use-safari-nets");
				tab.add("quary-limit");
				
			}
		}
	
		
		
		// Other commands get an empty list, and entries are not narrowed by the text already
		// typed.
		return tab;
		
	}
}
