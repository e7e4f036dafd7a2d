/*
 * Turns specially marked items into working machine blocks and back again, in response to server
 * events. When such an item is placed, the handler stores its charge, owner, id and power fields
 * as block metadata, saves the block through EUtil, and may start a power or solar routine.
 * Breaking the block, or using the barrier in its info screen, reverses this and returns an item
 * whose lore carries the stored charge. Right-clicks open screens built from that metadata; the
 * click handler tells the screens apart by title and by a distinct max stack size set when each
 * was built, then reads the machine id from a fixed slot to find the block again. Battery charge
 * is kept in a lore line of label, charge, slash and maximum, which the laser rifle, power tool,
 * jetpack and charging handlers read and rewrite, while safari nets store a captured entity's type
 * in lore and spawn it again when placed.
 */
package pack.plug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.block.Furnace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Keeps no state except the plugin reference; all per-machine state lives in block metadata and in
 * the plugin's info and machineLoc config sections.
 */
public class EventListenmate implements Listener {
    /**
     * Plugin instance that supplies the config, language strings, permission fields, recipe list,
     * scheduler and the info and machineLoc sections used to persist machines.
     */
    Industrial in;
    public EventListenmate(Industrial plug){
        // Registration happens in the constructor, so the handlers are active as soon as the
        // object is built; building a second instance would register every handler a second time.
        plug.getServer().getPluginManager().registerEvents(this, plug);
        in=plug;
    }
    /**
     * Sends s.toString() to every online player, so a null argument throws.
     */
    public void broadcast(Object s){
        in.getServer().broadcastMessage(s.toString());
    }
    /**
     * Opens inv for p on a later tick instead of inside the current event; the first timer run
     * only advances the counter, and the second run opens the inventory and cancels the task.
     */
    public void delayedInventoryOpen(Inventory inv,Player p){
        new BukkitRunnable(){
            // Counts timer runs; because it starts at 0, the open happens when it reads 1.
            int i=0;
            @Override
            public void run() {
                if(i==1) {
                    p.openInventory(inv);
                    cancel();
                }
                i++;
            }
        }.runTaskTimer(in,1,0);
    }
    /**
     * dropItemNaturally drops the item with a small random offset; every custom drop in this
     * listener goes through here.
     */
    public void dropItemAtLocation(ItemStack is,Location l){
        l.getWorld().dropItemNaturally(l,is);
    }
   /**
    * Shows the recipe's ingredients in a 3x3 dropper titled with the result's display name; max
    * stack size 112 is one of the values whose clicks the click handler cancels, so nothing can be
    * taken out.
    */
   public void openFakeCraftingScreen(ShapedRecipe r,Player p){
        Inventory inv=Bukkit.createInventory(null, InventoryType.DROPPER,ChatColor.RED+r.getResult().getItemMeta().getDisplayName());
        inv.setMaxStackSize(112);
        String[] shape=r.getShape();
        // Each shape string is one grid row and slot = row * 3 + column, so the character at row
        // 1, column 2 fills slot 5; a character with no ingredient map entry gives null and leaves
        // its slot empty.
        for(int i=0;i<shape.length;i++)
            for(int j=0;j<shape[i].length();j++)
                inv.setItem((i*3)+j,r.getIngredientMap().get(shape[i].charAt(j)));
        p.openInventory(inv);
   }
   /**
    * Opens an empty 3x3 dropper and records the target item under the player's "item" metadata
    * key; both branches set max stack size 114 and differ only in the Set or Add title.
    */
   public void openRecipeSettingScreen(Player p,ItemStack to,boolean replace){
        if(replace) {
            Inventory inv = Bukkit.createInventory(null, InventoryType.DROPPER, ChatColor.GOLD + "Set Recipe of " + to.getItemMeta().getDisplayName());
            inv.setMaxStackSize(114);
            p.setMetadata("item", new FixedMetadataValue(in, to));
            p.openInventory(inv);
        }
        else{
            Inventory inv = Bukkit.createInventory(null, InventoryType.DROPPER, ChatColor.GOLD + "Add Recipe of " + to.getItemMeta().getDisplayName());
            inv.setMaxStackSize(114);
            p.setMetadata("item", new FixedMetadataValue(in, to));
            p.openInventory(inv);
        }
   }
   /**
    * A player who joins already wearing a jetpack chestplate has the jetpack routine started
    * again; within this listener that routine is otherwise started only when a jetpack is clicked
    * into an armor slot.
    */
   @EventHandler
   public void playerJoinedWithJetpack(PlayerJoinEvent e){
        if(EUtil.isJetpackItem(e.getPlayer().getInventory().getChestplate()))
            EUtil.createJetpackUtilization(e.getPlayer(),in);
   }
    /**
     * Sets up a machine when its item is placed, and links end rods placed against machines.
     */
    @EventHandler
    public void machinePlaceEvent(BlockPlaceEvent e){
        // An end rod placed against any machine block except a note block connects that machine to
        // its closest power source; battery banks are linked through the bank code further down
        // instead.
        if(e.getBlockPlaced().getType()== Material.END_ROD){
            if(EUtil.isMachineBlock(e.getBlockAgainst())&&e.getBlockAgainst().getType()!=Material.NOTE_BLOCK)
                EUtil.createInputUtilization(e.getBlockAgainst(),EUtil.getClosestPowerSource(e.getBlockAgainst()),in);
        }
        // Each case first checks that the held item is a machine item: it has meta, carries
        // ARROW_DAMAGE and its name contains that machine's language string. A plain block of the
        // same type is placed normally.
        switch(e.getBlockPlaced().getType()){
            case DROPPER:
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("charging-station"))){
                    // Permission and world are checked together; if either fails, the
                    // no-permission message is sent and the placement is cancelled, so the item
                    // stays in the hand.
                    if(e.getPlayer().hasPermission(in.permChargingStation)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge",new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("connection",new FixedMetadataValue(in,false));
                        e.getBlockPlaced().setMetadata("input",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner",new FixedMetadataValue(in,e.getPlayer().getUniqueId().toString()));
                        // id is the placement time in milliseconds; it keys the machine's info and
                        // machineLoc entries, appears on the info screens, and is what the click
                        // handler uses to find the block again.
                        e.getBlockPlaced().setMetadata("id",new FixedMetadataValue(in,System.currentTimeMillis()));
                        // The block is saved only after all of its metadata is set.
                        EUtil.seralizeMachineBlock(in.info,in.machineLoc,e.getBlockPlaced());
                        ((Dropper)e.getBlockPlaced().getState()).setCustomName(ChatColor.RED+in.lang.getString("charging-station"));
                        // Panes go into slots 3, 4, 5 and 7, leaving slots 0 to 2 open for items
                        // to charge; the click handler cancels clicks on panes, redstone and
                        // glowstone in this screen.
                        ItemStack bar=new ItemStack(Material.STAINED_GLASS_PANE,1,(short)15);
                        ItemMeta barm=bar.getItemMeta();
                        barm.setDisplayName(ChatColor.GRAY+"^^^Charging Slots^^^");
                        bar.setItemMeta(barm);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(3,bar);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(4,bar);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(5,bar);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(7,bar);
                        // Slot 8 shows stored charge and slot 6 shows power input;
                        // machineGUIInitialization rewrites both from metadata every time the
                        // dropper is opened.
                        ItemStack charge=new ItemStack(Material.REDSTONE);
                        ItemMeta chargem=charge.getItemMeta();
                        chargem.setDisplayName(ChatColor.RED+in.lang.getString("stored-charge")+EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1)));
                        charge.setItemMeta(chargem);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(8,charge);
                        ItemStack inp=new ItemStack(Material.GLOWSTONE_DUST);
                        ItemMeta inpm=inp.getItemMeta();
                        inpm.setDisplayName(ChatColor.RED+in.lang.getString("power-input")+e.getBlockPlaced().getMetadata("input").get(0).asInt());
                        inp.setItemMeta(inpm);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(6,inp);
                        // If the nearest power source already has output, input is set to that
                        // output and the input routine is started.
                        if(EUtil.getClosestPowerSource(e.getBlockPlaced()).hasMetadata("output")) {
                            e.getBlockPlaced().setMetadata("input", new FixedMetadataValue(in, EUtil.getClosestPowerSource(e.getBlockPlaced()).getMetadata("output").get(0).asInt()));
                            EUtil.createInputUtilization(e.getBlockPlaced(), EUtil.getClosestPowerSource(e.getBlockPlaced()), in);
                        }
                    }
                    else{
                        e.getPlayer().sendMessage(ChatColor.RED+in.lang.getString("no-machine-perms"));
                        e.setCancelled(true);
                    }
                }
                // falls through to the generator check
            case DISPENSER:
                // Generators start with output 0, fuel type 0 and running false; they begin
                // producing only when toggled from the emerald in their info screen.
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("generator"))){
                    if(e.getPlayer().hasPermission(in.permGenerator)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge", new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("connection",new FixedMetadataValue(in,false));
                        e.getBlockPlaced().setMetadata("output",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner",new FixedMetadataValue(in,e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id",new FixedMetadataValue(in,System.currentTimeMillis()));
                        // Fuel type 0 is the one the info screen labels coal.
                        e.getBlockPlaced().setMetadata("fueltype",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("running",new FixedMetadataValue(in,false));
                        EUtil.seralizeMachineBlock(in.info,in.machineLoc,e.getBlockPlaced());
                        ((Dispenser)e.getBlockPlaced().getState()).setCustomName(ChatColor.RED+in.lang.getString("generator"));
                    }
                    else{
                        e.getPlayer().sendMessage(ChatColor.RED+in.lang.getString("no-machine-perms"));
                        e.setCancelled(true);
                    }
                }
                break;
            case FURNACE:
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("electric-furnace"))){
                    if(e.getPlayer().hasPermission(in.permElectricFurnace)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge", new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("input",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner",new FixedMetadataValue(in,e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id",new FixedMetadataValue(in,System.currentTimeMillis()));
                        EUtil.seralizeMachineBlock(in.info,in.machineLoc,e.getBlockPlaced());
                        // The furnace looks for its power source on the side opposite the face
                        // read from its data value.
                        if(EUtil.getPowerSourceAtDirection(e.getBlockPlaced(),EUtil.getMachineFace(e.getBlockPlaced().getData()).getOppositeFace(),EUtil.blockFaceToInteger(EUtil.getMachineFace(e.getBlockPlaced().getData()))).hasMetadata("output"))
                            EUtil.createInputUtilization(e.getBlockPlaced(),EUtil.getPowerSourceAtDirection(e.getBlockPlaced(),EUtil.getMachineFace(e.getBlockPlaced().getData()).getOppositeFace(),EUtil.blockFaceToInteger(EUtil.getMachineFace(e.getBlockPlaced().getData()))),in);
                    }
                    else{
                        e.getPlayer().sendMessage(ChatColor.RED+in.lang.getString("no-machine-perms"));
                        e.setCancelled(true);
                    }
                }
                break;
            case OBSERVER:
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("mob-grinder"))) {
                    if(e.getPlayer().hasPermission(in.permMobGrinder)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge", new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("input", new FixedMetadataValue(in, 0));
                        e.getBlockPlaced().setMetadata("owner", new FixedMetadataValue(in, e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id", new FixedMetadataValue(in, System.currentTimeMillis()));
                        e.getBlockPlaced().setMetadata("running",new FixedMetadataValue(in,false));
                        EUtil.seralizeMachineBlock(in.info, in.machineLoc, e.getBlockPlaced());
                        // The data value is reset to 0, so the face used in the source lookup
                        // below is the same whichever way the player faced.
                        e.getBlockPlaced().setData((byte) 0);
                        if (EUtil.getPowerSourceAtDirection(e.getBlockPlaced(), EUtil.getMachineFace(0), 1).hasMetadata("output"))
                            EUtil.createInputUtilization(e.getBlockPlaced(), EUtil.getPowerSourceAtDirection(e.getBlockPlaced(), EUtil.getMachineFace(0), 1), in);

                    }
                    else{
                        e.getPlayer().sendMessage(ChatColor.RED+in.lang.getString("no-machine-perms"));
                        e.setCancelled(true);
                    }
                }
            break;
            // Safari net placement: the double plant is never placed, because the event is
            // cancelled whether the net is empty or filled.
            case DOUBLE_PLANT:
                if(e.getPlayer().getInventory().getItemInMainHand()!=null&&e.getPlayer().getInventory().getItemInMainHand().getType()==Material.DOUBLE_PLANT&&e.getPlayer().getInventory().getItemInMainHand().hasItemMeta()&&e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().contains(in.lang.getString("safari-net"))&&e.getPlayer().getInventory().getItemInMainHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getPlayer().getInventory().getItemInMainHand().getItemMeta().hasLore()&&e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().size()==2){
                    if(!e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1).contains(in.lang.getString("empty"))){
                        e.getBlock().getWorld().spawnEntity(e.getBlock().getLocation(),EntityType.valueOf(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1).substring(in.lang.getString("type").length()+2)));
                        // With multi-use nets enabled, the used net is replaced by a freshly built
                        // empty net instead of being consumed.
                        if(in.config.getBoolean("multi-use-safari-nets")){
                            ItemStack sn=new ItemStack(Material.DOUBLE_PLANT);
                            ItemMeta snm=sn.getItemMeta();
                            snm.setDisplayName(ChatColor.RED+in.lang.getString("safari-net"));
                            snm.addEnchant(Enchantment.ARROW_DAMAGE,1,true);
                            snm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                            List<String> snlore=new ArrayList<>();
                            snlore.add("");
                            snlore.add(ChatColor.BLUE+in.lang.getString("type")+in.lang.getString("empty"));
                            snm.setLore(snlore);
                            sn.setItemMeta(snm);
                            // Of a stack of filled nets, only the one released becomes empty.
                            ItemStack hand=e.getPlayer().getInventory().getItemInMainHand();
                            // From a stack of filled nets only one is emptied: the stack shrinks
                            // by one and the empty net goes elsewhere in the inventory.
                            if(hand.getAmount()>1){
                                hand.setAmount(hand.getAmount()-1);
                                // addItem returns whatever did not fit, and each leftover is
                                // dropped at the player's feet.
                                for(ItemStack left:e.getPlayer().getInventory().addItem(sn).values())
                                    dropItemAtLocation(left,e.getPlayer().getLocation());
                            }
                            else
                                e.getPlayer().getInventory().setItemInMainHand(sn);
                            e.getPlayer().updateInventory();
                        }
                        else{
                            // With single-use nets one net is taken from the main hand after
                            // releasing its mob.
                            ItemStack hand=e.getPlayer().getInventory().getItemInMainHand();
                            // With a single net in hand the amount becomes 0.
                            hand.setAmount(hand.getAmount()-1);
                            // Setting null when the count reaches 0 clears the slot.
                            e.getPlayer().getInventory().setItemInMainHand(hand.getAmount()>0?hand:null);
                            e.getPlayer().updateInventory();
                        }
                    }
                    e.setCancelled(true);
                }
                break;
            case NOTE_BLOCK:
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("battery-bank")))
                    if(e.getPlayer().hasPermission(in.permBatteryBank)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge", new FixedMetadataValue(in, EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("connection",new FixedMetadataValue(in,false));
                        e.getBlockPlaced().setMetadata("input",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("output",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner",new FixedMetadataValue(in,e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id",new FixedMetadataValue(in,System.currentTimeMillis()));
                        EUtil.seralizeMachineBlock(in.info,in.machineLoc,e.getBlockPlaced());
                        // Checks all six neighbouring faces. A neighbour that is itself a note
                        // block does not count, so only another machine type with output starts
                        // bank input; on the first match the whole connected bank is gathered and
                        // given input once, and the loop stops.
                        for(int i=0;i<6;i++){
                            if(EUtil.getPowerSourceAtDirection(e.getBlockPlaced(), EUtil.getMachineFace(i),EUtil.blockFaceToInteger(EUtil.getMachineFace(i).getOppositeFace())).hasMetadata("output")) {
                                if(EUtil.getPowerSourceAtDirection(e.getBlockPlaced(), EUtil.getMachineFace(i),EUtil.blockFaceToInteger(EUtil.getMachineFace(i).getOppositeFace())).getType()!= Material.NOTE_BLOCK) {
                                    // getBatteryBank starts from an empty set and is given the
                                    // placed block as its starting point.
                                    HashSet<Block> bank=EUtil.getBatteryBank(new HashSet<>(),e.getBlockPlaced());
                                    EUtil.createBankInput(bank.toArray(new Block[bank.size()]),EUtil.getBatteryBankInputs(bank),in);
                                    break;
                                }
                            }
                        }
                    }
                    else{
                        e.getPlayer().sendMessage(ChatColor.RED+in.lang.getString("no-machine-perms"));
                        e.setCancelled(true);
                    }
                break;
            case DAYLIGHT_DETECTOR:
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("solar-panel")))
                    if(e.getPlayer().hasPermission(in.permSolarPanel)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge",new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("output",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner", new FixedMetadataValue(in, e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id", new FixedMetadataValue(in, System.currentTimeMillis()));
                        EUtil.seralizeMachineBlock(in.info,in.machineLoc,e.getBlockPlaced());
                        // Solar panels start their routine immediately, without any power source
                        // lookup.
                        EUtil.createSolarPanelUtilization(e.getBlockPlaced(),in);
                    }
                    else{
                        e.getPlayer().sendMessage(ChatColor.RED+in.lang.getString("no-machine-perms"));
                        e.setCancelled(true);
                    }
                    break;
            default:
                break;
        }
    }

	// Handles breaking of machine blocks.
	@EventHandler
	public void machineBreakEvent(BlockBreakEvent e) {
		
		// For dispensers, droppers and note blocks the presence of "id" marks a machine; furnaces,
		// daylight detectors and observers use EUtil.isMachineBlock. Blocks that match no branch
		// break normally.
		if(e.getBlock().getType() == Material.DISPENSER ? e.getBlock().hasMetadata("id") : false) { // Check if is Generator
			Player p = e.getPlayer();
			if(p.hasPermission(in.permGenerator)) {
				// The entries are nulled here directly, and removed again through
				// removeBlockFromConfig below.
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.machineLoc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.DISPENSER); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("generator"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				// The lore reads as charge/capacity, e.g. "1200/50000pd". The capacity text is
				// fixed per machine type.
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/50000pd"); // Charge
				// removeBlockFromConfig reads the id from metadata again, so it must run before
				// "id" is removed below.
				EUtil.removeBlockFromConfig(in.machineLoc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove from anything else
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("connection", in);
				e.getBlock().removeMetadata("output", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				e.getBlock().removeMetadata("fueltype", in);
				e.getBlock().removeMetadata("running", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				// Cancelling stops the vanilla drop; the block is then removed here and the custom
				// item is dropped at its location.
				e.setCancelled(true); // Cancel dispenser drop
				e.getBlock().breakNaturally(null); // Break the block
				dropItemAtLocation(drop, e.getBlock().getLocation()); // Drop generator: custom
			} else {
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		} else if(e.getBlock().getType() == Material.NOTE_BLOCK ? e.getBlock().hasMetadata("id") : false) { // Check if is BatBank
			Player p = e.getPlayer();
			if(p.hasPermission(in.permBatteryBank)) {
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.machineLoc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.NOTE_BLOCK); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("battery-bank"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				// The capacity text 1000000 matches the limit checked when a battery is emptied
				// into a bank in playerMachineInteraction.
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/1000000pd"); // Charge
				EUtil.removeBlockFromConfig(in.machineLoc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove from anything else
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("connection", in);
				e.getBlock().removeMetadata("input", in);
				e.getBlock().removeMetadata("output", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				e.setCancelled(true); // Cancel default drop
				// Setting the type to air removes the block without any vanilla drop.
				e.getBlock().setType(Material.AIR); // Remove battery bank
				dropItemAtLocation(drop, e.getBlock().getLocation()); // Drop battery bank
			} else {
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		} else if((e.getBlock().getType() == Material.FURNACE) || (e.getBlock().getType() == Material.BURNING_FURNACE)) {
			// A plain furnace fails this test and breaks normally.
			if(EUtil.isMachineBlock(e.getBlock())) {
				Player p = e.getPlayer();
				// Furnaces check in.permElectricFurnace, a different permission from the other machine types.
				if(p.hasPermission(in.permElectricFurnace)) {
					String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
					in.info.set("machines." + id, null); // Set info to null
					in.machineLoc.set("macLocations." + id, null); // Set location to null
					((Furnace) e.getBlock().getState()).getInventory().setFuel(null); // Reset fuel
					ItemStack drop = new ItemStack(Material.FURNACE); // Create drop
					ItemMeta dropm = drop.getItemMeta();
					dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
					dropm.setDisplayName(ChatColor.RED + in.lang.getString("electric-furnace"));
					dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
					List<String> lore = new ArrayList<String>();
					lore.add("");
					lore.add(ChatColor.BLUE + in.lang.getString("charge") + EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/50000pd"); // Charge
					EUtil.removeBlockFromConfig(in.machineLoc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
					// Remove from anything else
					e.getBlock().removeMetadata("charge", in);
					e.getBlock().removeMetadata("input", in);
					e.getBlock().removeMetadata("owner", in);
					e.getBlock().removeMetadata("id", in);
					// Add lore
					dropm.setLore(lore);
					drop.setItemMeta(dropm);
					e.setCancelled(true);
					e.getBlock().setType(Material.AIR);
					dropItemAtLocation(drop, e.getBlock().getLocation());
				} else {
					p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
					e.setCancelled(true);
				}
			}
		} else if(e.getBlock().getType() == Material.DAYLIGHT_DETECTOR ? EUtil.isMachineBlock(e.getBlock()) : false) { // Check if is Solar Panel
			Player p = e.getPlayer();
			if(p.hasPermission(in.permSolarPanel)) {
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.machineLoc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.DAYLIGHT_DETECTOR); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("solar-panel"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				// Solar panels use the capacity text 10000.
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/10000pd"); // Charge
				EUtil.removeBlockFromConfig(in.machineLoc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove from anything else
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("output", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				e.getBlock().removeMetadata("running", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				e.setCancelled(true); // Cancel default drop
				e.getBlock().setType(Material.AIR); // Remove solar panel
				dropItemAtLocation(drop, e.getBlock().getLocation()); // Drop solar panel
			} else {
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		} else if(e.getBlock().getType() == Material.DROPPER ? e.getBlock().hasMetadata("id") : false) { // Check if charging station
			Player p = e.getPlayer();
			if(p.hasPermission(in.permChargingStation)) {
				// Batteries are collected before the inventory is cleared, and are dropped after
				// the machine item.
				List<ItemStack> bats = EUtil.getChargingStationBatteries(e.getBlock());
				((Dropper) e.getBlock().getState()).getInventory().clear();
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.machineLoc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.DROPPER); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("charging-station"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/50000pd"); // Charge
				EUtil.removeBlockFromConfig(in.machineLoc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove from anything else
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("connection", in);
				e.getBlock().removeMetadata("input", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				e.setCancelled(true); // Cancel default drop
				e.getBlock().breakNaturally(drop); // Break the block
				dropItemAtLocation(drop, e.getBlock().getLocation()); // Drop charging station
				// Each collected battery is dropped separately at the block's location.
				for(int i = 0; i < bats.size(); i++) {
					dropItemAtLocation(bats.get(i), e.getBlock().getLocation());
				}
			} else {
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		} else if(e.getBlock().getType() == Material.OBSERVER ? EUtil.isMachineBlock(e.getBlock()) : false) { // Check if mob grinder
			Player p = e.getPlayer();
			// Mob grinders check in.permMobGrinder.
			if(p.hasPermission(in.permMobGrinder)) {
				String id = e.getBlock().getMetadata("id").get(0).asString(); // ID
				in.info.set("machines." + id, null); // Set info to null
				in.machineLoc.set("macLocations." + id, null); // Set location to null
				ItemStack drop = new ItemStack(Material.OBSERVER); // Create drop
				ItemMeta dropm = drop.getItemMeta();
				dropm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
				dropm.setDisplayName(ChatColor.RED + in.lang.getString("mob-grinder"));
				dropm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				List<String> lore = new ArrayList<String>();
				lore.add("");
				lore.add(ChatColor.BLUE + in.lang.getString("charge") + EUtil.getMachineBlockInfo(e.getBlock()).get(0) + "/50000pd"); // Charge
				EUtil.removeBlockFromConfig(in.machineLoc, in.info, e.getBlock().getMetadata("id").get(0).asString()); // Remove the block from the config
				// Remove data from block
				e.getBlock().removeMetadata("charge", in);
				e.getBlock().removeMetadata("input", in);
				e.getBlock().removeMetadata("owner", in);
				e.getBlock().removeMetadata("id", in);
				e.getBlock().removeMetadata("running", in);
				// Add lore
				dropm.setLore(lore);
				drop.setItemMeta(dropm);
				e.setCancelled(true);
				e.getBlock().setType(Material.AIR);
				dropItemAtLocation(drop, e.getBlock().getLocation());
			} else {
				p.sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
				e.setCancelled(true);
			}
		}

	}

	/**
	 * Right-clicks on machines open screens, and what opens depends on the block type, the held
	 * item and sneaking. The top-level checks are separate ifs, so every one that matches runs in
	 * order.
	 */
	@EventHandler
	public void playerMachineInteraction(PlayerInteractEvent e){
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){																						//handles opening gui specific to the machine you've clicked on
			// Solar panels open the multi-panel screen whatever the player is holding.
			if(e.getClickedBlock().getType() == Material.DAYLIGHT_DETECTOR && EUtil.isMachineBlock(e.getClickedBlock())){
				if(e.getPlayer().hasPermission(in.permSolarPanel)){
					Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("multi-solar-panel"));						//generates gui
					// Collects the connected panels; their count multiplies the input figure
					// shown.
					HashSet<Block> panels = EUtil.getSolarPanel(new HashSet<Block>(), e.getClickedBlock());											//searches for associated panels
					ItemStack cc = new ItemStack(Material.REDSTONE);
					ItemMeta ccm = cc.getItemMeta();
					ccm.setDisplayName(ChatColor.RED + in.lang.getString("panel-charge") + EUtil.getPanelCharge(panels));
					cc.setItemMeta(ccm);
					ItemStack pi = new ItemStack(Material.GLOWSTONE_DUST);
					ItemMeta pim = pi.getItemMeta();
					// Before tick 13000 the shown input ramps with the time of day and with sky
					// light; from 13000 on the screen shows 0.
					if(e.getClickedBlock().getWorld().getTime() < 13000){
						double full = e.getClickedBlock().getWorld().getTime() / 4333.0;			//output ramps up until tick 4333 of the day
						if(full > 1){														//ensures that full yields at most one
							full = 1;
						}
						// The product is truncated to int before it is multiplied by the panel
						// count. For example, with config 20, time 2000 and sky light 15: full =
						// 0.4615, and 20 * 1.0 * 0.4615 = 9.23 becomes 9, so three panels show 27.
						pim.setDisplayName(ChatColor.RED + in.lang.getString("panel-input") + (int)(in.config.getInt("solar-panel-output-pd") * (e.getClickedBlock().getLightFromSky() / 15.0) * full) * panels.size()) ;
					}
					else{
						pim.setDisplayName(ChatColor.RED + in.lang.getString("panel-input") + 0);
					}
					pi.setItemMeta(pim);
					data.addItem(cc, pi);																											//adds items to gui
					// 110 is one of the max stack sizes whose clicks the click handler cancels,
					// which makes this screen view-only.
					data.setMaxStackSize(110);
					e.getPlayer().openInventory(data);																								//opens gui for the player
					e.setCancelled(true);																											//cancels initial open event given by minecraft
				}
				else{
					e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));																	//denies access if they don't have permission for this gui
					e.setCancelled(true);
				}
			}
			// Needs an empty main hand, so this screen and the sneak transfer below, which needs a
			// battery in hand, never both fire.
			if(e.getClickedBlock().getType() == Material.NOTE_BLOCK && e.getClickedBlock().hasMetadata("id") && e.getPlayer().getInventory().getItemInMainHand().getType() == Material.AIR){
				if(e.getPlayer().hasPermission(in.permBatteryBank)){
					Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("multi-battery-bank"));
					ItemStack tchar = new ItemStack(Material.REDSTONE);
					ItemMeta tcharm = tchar.getItemMeta();
					// Index 0 is the figure shown as the bank's charge and index 1 the figure
					// shown as its input; each call gathers the bank anew from the clicked block.
					tcharm.setDisplayName(ChatColor.RED + in.lang.getString("battery-bank-charge") + EUtil.getBatteryBankInfo(EUtil.getBatteryBank(new HashSet<Block>(), e.getClickedBlock()),0));
					tchar.setItemMeta(tcharm);
					ItemStack tin = new ItemStack(Material.GLOWSTONE_DUST);
					ItemMeta tinm = tin.getItemMeta();
					tinm.setDisplayName(ChatColor.RED + in.lang.getString("battery-bank-input") + EUtil.getBatteryBankInfo(EUtil.getBatteryBank(new HashSet<Block>(), e.getClickedBlock()),1));
					tin.setItemMeta(tinm);
					data.addItem(tchar, tin);
					// The click handler cancels every click in an inventory with max stack size
					// 99.
					data.setMaxStackSize(99);
					e.setCancelled(true);
					e.getPlayer().openInventory(data);
				}
				else{
					e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
					e.setCancelled(true);
				}
			}
			// Sneak-right-clicking a bank block while holding a battery empties the battery into
			// that one block.
			if(e.getClickedBlock().getType() == Material.NOTE_BLOCK && e.getClickedBlock().hasMetadata("id") && EUtil.getBatteryHeld(e.getPlayer()) != -1 && e.getPlayer().isSneaking()){		//moves the charge of the battery in hand into the note block when you sneak and right click it
				if(e.getPlayer().hasPermission(in.permBatteryBank)){
					// Charge moves only if the block can take the battery's whole charge without
					// going over 1000000. For example, with 990000 stored and 20000 in the
					// battery, 990000 > 980000, so the event is cancelled and nothing moves.
					if(e.getClickedBlock().getMetadata("charge").get(0).asInt() <= 1000000-EUtil.getCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1))){
						// The branches for battery types 0, 1 and 2 do the same thing: add the
						// battery's charge to the block's "charge" and rewrite the battery lore as
						// 0/max pd.
						if(EUtil.getBatteryHeld(e.getPlayer()) == 0){
							int charge = EUtil.getCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1));
							e.getClickedBlock().setMetadata("charge", new FixedMetadataValue(in, e.getClickedBlock().getMetadata("charge").get(0).asInt() + charge));
							ItemMeta im = e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
							List<String> newlore = new ArrayList<String>();
							newlore.add("");
							newlore.add(ChatColor.BLUE + in.lang.getString("charge") + 0 + "/" + EUtil.getMaxCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1)) + "pd");
							im.setLore(newlore);
							e.getPlayer().getInventory().getItemInMainHand().setItemMeta(im);
						}
						if(EUtil.getBatteryHeld(e.getPlayer()) == 1){
							int charge = EUtil.getCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1));
							e.getClickedBlock().setMetadata("charge", new FixedMetadataValue(in, e.getClickedBlock().getMetadata("charge").get(0).asInt() + charge));
							ItemMeta im = e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
							List<String> newlore = new ArrayList<String>();
							newlore.add("");
							newlore.add(ChatColor.BLUE + in.lang.getString("charge") + 0 + "/" + EUtil.getMaxCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1)) + "pd");
							im.setLore(newlore);
							e.getPlayer().getInventory().getItemInMainHand().setItemMeta(im);
						}
						if(EUtil.getBatteryHeld(e.getPlayer()) == 2){
							int charge = EUtil.getCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1));
							e.getClickedBlock().setMetadata("charge", new FixedMetadataValue(in, e.getClickedBlock().getMetadata("charge").get(0).asInt() + charge));
							ItemMeta im = e.getPlayer().getInventory().getItemInMainHand().getItemMeta();
							List<String> newlore = new ArrayList<String>();
							newlore.add("");
							newlore.add(ChatColor.BLUE + in.lang.getString("charge") + 0 + "/" + EUtil.getMaxCharge(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1)) + "pd");
							im.setLore(newlore);
							e.getPlayer().getInventory().getItemInMainHand().setItemMeta(im);
						}
					}
					else{
						e.setCancelled(true);
					}
				}
				else{
					e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
					e.setCancelled(true);
				}
			}
			// A wrench is a stick with ARROW_DAMAGE whose name contains the wrench string; it
			// opens the info screen for whichever machine type was clicked.
			if(e.getPlayer().getInventory().getItemInMainHand().getType() == Material.STICK && e.getPlayer().getInventory().getItemInMainHand().containsEnchantment(Enchantment.ARROW_DAMAGE) && e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().contains(in.lang.getString("wrench"))){
				if(e.getClickedBlock().getType() == Material.DROPPER && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.permChargingStation)){
						// Slots follow addItem order: charge 0, connection 1, input 2, owner 3, id
						// 4, check connection 5, plus the barrier in slot 8. The click handler
						// recognises this screen by 101 and reads the id from slot 4.
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + e.getClickedBlock().getMetadata("charge").get(0).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack con = new ItemStack(Material.SULPHUR);
						ItemMeta conm = con.getItemMeta();
						conm.setDisplayName(ChatColor.RED + in.lang.getString("power-connection") + e.getClickedBlock().getMetadata("connection").get(0).asBoolean());
						con.setItemMeta(conm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + e.getClickedBlock().getMetadata("input").get(0).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						// The owner's name is looked up from the UUID stored as a string in the
						// "owner" metadata; the owner need not be online.
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getOfflinePlayer(UUID.fromString(e.getClickedBlock().getMetadata("owner").get(0).asString())).getName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + e.getClickedBlock().getMetadata("id").get(0).asString());
						id.setItemMeta(idm);
						ItemStack cC = new ItemStack(Material.END_ROD);
						ItemMeta cCm = cC.getItemMeta();
						cCm.setDisplayName(ChatColor.GREEN + in.lang.getString("check-connection"));
						cC.setItemMeta(cCm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						data.addItem(curCharge, con, inp, own, id, cC);
						data.setItem(8, br);
						data.setMaxStackSize(101);
						e.setCancelled(true);
						e.getPlayer().openInventory(data);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				// Generator layout: running toggle 0, charge 1, connection 2, output 3, owner 4,
				// id 5, fuel 6, barrier 8. The click handler recognises it by 100 and reads the id
				// from slot 5.
				if(e.getClickedBlock().getType() == Material.DISPENSER && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.permGenerator)){
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + e.getClickedBlock().getMetadata("charge").get(0).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack con = new ItemStack(Material.SULPHUR);
						ItemMeta conm = con.getItemMeta();
						conm.setDisplayName(ChatColor.RED + in.lang.getString("power-connection") + e.getClickedBlock().getMetadata("connection").get(0).asBoolean());
						con.setItemMeta(conm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-output") + e.getClickedBlock().getMetadata("output").get(0).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getOfflinePlayer(UUID.fromString(e.getClickedBlock().getMetadata("owner").get(0).asString())).getName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + e.getClickedBlock().getMetadata("id").get(0).asString());
						id.setItemMeta(idm);
						ItemStack tf = new ItemStack(Material.COAL);
						ItemMeta tfm = tf.getItemMeta();
						tfm.setDisplayName(ChatColor.RED + in.lang.getString("change-fuel-type"));
						List<String> lore = new ArrayList<String>();
						// Fuel type 0 shows coal, 1 shows ender and 2 or more shows gas; fuel left
						// is looked up with the matching item.
						if(e.getClickedBlock().getMetadata("fueltype").get(0).asInt() == 0){
							lore.add(ChatColor.BLUE + in.lang.getString("current-fuel-type") + " " + in.lang.getString("coal"));
							lore.add(ChatColor.BLUE + in.lang.getString("fuel-left") + EUtil.getGeneratorFuel(new ItemStack(Material.COAL), e.getClickedBlock()));
						}
						if(e.getClickedBlock().getMetadata("fueltype").get(0).asInt() == 1){
							lore.add(ChatColor.BLUE + in.lang.getString("current-fuel-type") + " " + in.lang.getString("ender"));
							lore.add(ChatColor.BLUE + in.lang.getString("fuel-left") + EUtil.getGeneratorFuel(new ItemStack(Material.ENDER_PEARL), e.getClickedBlock()));
						}
						if(e.getClickedBlock().getMetadata("fueltype").get(0).asInt() >= 2){
							lore.add(ChatColor.BLUE + in.lang.getString("current-fuel-type") + " " + in.lang.getString("gas"));
							lore.add(ChatColor.BLUE + in.lang.getString("fuel-left") + EUtil.getGeneratorFuel(new ItemStack(Material.DRAGONS_BREATH), e.getClickedBlock()));
						}
						tfm.setLore(lore);
						ItemStack st = new ItemStack(Material.EMERALD);
						ItemMeta stm = st.getItemMeta();
						stm.setDisplayName(ChatColor.RED + in.lang.getString("toggle-operation"));
						List<String> slore = new ArrayList<String>();
						slore.add(ChatColor.BLUE + in.lang.getString("running") + e.getClickedBlock().getMetadata("running").get(0).asBoolean());
						stm.setLore(slore);
						st.setItemMeta(stm);
						tf.setItemMeta(tfm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						// The emerald is added first, so it lands in slot 0 ahead of the charge.
						data.addItem(st, curCharge, con, inp, own, id, tf);
						data.setItem(8, br);
						data.setMaxStackSize(100);
						e.setCancelled(true);
						e.getPlayer().openInventory(data);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				// Battery bank layout: charge 0, input 1, owner 2, id 3, barrier 8, recognised by
				// 104.
				if(e.getClickedBlock().getType() == Material.NOTE_BLOCK && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.permBatteryBank)){
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + e.getClickedBlock().getMetadata("charge").get(0).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + e.getClickedBlock().getMetadata("input").get(0).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getOfflinePlayer(UUID.fromString(e.getClickedBlock().getMetadata("owner").get(0).asString())).getName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + e.getClickedBlock().getMetadata("id").get(0).asString());
						id.setItemMeta(idm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						data.addItem(curCharge, inp, own, id);
						data.setItem(8, br);
						data.setMaxStackSize(104);
						e.getPlayer().openInventory(data);
						e.setCancelled(true);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				// Mob grinder layout: charge 0, input 1, owner 2, id 3, toggle sword 4, barrier 8,
				// recognised by 108.
				if(e.getClickedBlock().getType() == Material.OBSERVER && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.permMobGrinder)){
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + e.getClickedBlock().getMetadata("charge").get(0).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + e.getClickedBlock().getMetadata("input").get(0).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getOfflinePlayer(UUID.fromString(e.getClickedBlock().getMetadata("owner").get(0).asString())).getName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + e.getClickedBlock().getMetadata("id").get(0).asString());
						id.setItemMeta(idm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						ItemStack mine = new ItemStack(Material.DIAMOND_SWORD);
						ItemMeta minm = mine.getItemMeta();
						minm.setDisplayName(ChatColor.RED + in.lang.getString("toggle-operation"));
						// HIDE_ATTRIBUTES keeps the sword's damage lines off the toggle button.
						minm.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
						List<String> mlore = new ArrayList<String>();
						mlore.add(ChatColor.BLUE + in.lang.getString("running") + e.getClickedBlock().getMetadata("running").get(0).asBoolean());
						minm.setLore(mlore);
						mine.setItemMeta(minm);
						data.addItem(curCharge, inp, own, id, mine);
						data.setItem(8, br);
						data.setMaxStackSize(108);
						e.setCancelled(true);
						e.getPlayer().openInventory(data);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				// Solar panel info layout: charge 0, output 1, owner 2, id 3, barrier 8,
				// recognised by 109.
				if(e.getClickedBlock().getType() == Material.DAYLIGHT_DETECTOR && EUtil.isMachineBlock(e.getClickedBlock())){
					if(e.getPlayer().hasPermission(in.permSolarPanel)){
						Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
						ItemStack curCharge = new ItemStack(Material.REDSTONE);
						ItemMeta ccm = curCharge.getItemMeta();
						ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + e.getClickedBlock().getMetadata("charge").get(0).asInt());
						curCharge.setItemMeta(ccm);
						ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
						ItemMeta inm = inp.getItemMeta();
						inm.setDisplayName(ChatColor.RED + in.lang.getString("power-output") + e.getClickedBlock().getMetadata("output").get(0).asInt());
						inp.setItemMeta(inm);
						ItemStack own = new ItemStack(Material.BOOK);
						ItemMeta ownm = own.getItemMeta();
						ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getOfflinePlayer(UUID.fromString(e.getClickedBlock().getMetadata("owner").get(0).asString())).getName());
						own.setItemMeta(ownm);
						ItemStack id = new ItemStack(Material.PAPER);
						ItemMeta idm = id.getItemMeta();
						idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + e.getClickedBlock().getMetadata("id").get(0).asString());
						id.setItemMeta(idm);
						ItemStack br = new ItemStack(Material.BARRIER);
						ItemMeta brm = br.getItemMeta();
						brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
						br.setItemMeta(brm);
						data.addItem(curCharge, inp, own, id);
						data.setItem(8, br);
						data.setMaxStackSize(109);
						e.getPlayer().openInventory(data);
					}
					else{
						e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
						e.setCancelled(true);
					}
				}
				// Electric furnace layout: charge 0, input 1, owner 2, id 3, barrier 8, recognised
				// by 117.
				if(e.getClickedBlock().getType() == Material.FURNACE || e.getClickedBlock().getType() == Material.BURNING_FURNACE){
					if(EUtil.isMachineBlock(e.getClickedBlock())){
						if(e.getPlayer().hasPermission(in.permElectricFurnace)){
							// Cancelled before the screen is built, so the vanilla furnace screen
							// does not open in its place.
							e.setCancelled(true);
							Inventory data = Bukkit.createInventory(null, 9, ChatColor.GOLD + in.lang.getString("machine-info"));
							ItemStack curCharge = new ItemStack(Material.REDSTONE);
							ItemMeta ccm = curCharge.getItemMeta();
							ccm.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + e.getClickedBlock().getMetadata("charge").get(0).asInt());
							curCharge.setItemMeta(ccm);
							ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
							ItemMeta inm = inp.getItemMeta();
							inm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + e.getClickedBlock().getMetadata("input").get(0).asInt());
							inp.setItemMeta(inm);
							ItemStack own = new ItemStack(Material.BOOK);
							ItemMeta ownm = own.getItemMeta();
							ownm.setDisplayName(ChatColor.RED + in.lang.getString("machine-owner") + in.getServer().getOfflinePlayer(UUID.fromString(e.getClickedBlock().getMetadata("owner").get(0).asString())).getName());
							own.setItemMeta(ownm);
							ItemStack id = new ItemStack(Material.PAPER);
							ItemMeta idm = id.getItemMeta();
							idm.setDisplayName(ChatColor.RED + in.lang.getString("machine-id") + e.getClickedBlock().getMetadata("id").get(0).asString());
							id.setItemMeta(idm);
							ItemStack br = new ItemStack(Material.BARRIER);
							ItemMeta brm = br.getItemMeta();
							brm.setDisplayName(ChatColor.RED + in.lang.getString("break-block"));
							br.setItemMeta(brm);
							data.addItem(curCharge, inp, own, id);
							data.setItem(8, br);
							data.setMaxStackSize(117);
							e.getPlayer().openInventory(data);
						}
						else{
							e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-machine-perms"));
							e.setCancelled(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Each time a machine dropper or furnace is opened, its display items are rebuilt from the
	 * current metadata.
	 */
	@EventHandler
	public void machineGUIInitialization(InventoryOpenEvent e){
		// Droppers get slots 8 and 6, the same slots used at placement.
		if(e.getInventory().getHolder() instanceof Dropper && EUtil.isMachineBlock(((Dropper)e.getInventory().getHolder()).getBlock())){
			int charge = ((Dropper)e.getInventory().getHolder()).getMetadata("charge").get(0).asInt();
			int input = ((Dropper)e.getInventory().getHolder()).getMetadata("input").get(0).asInt();
			ItemStack ca = new ItemStack(Material.REDSTONE);
			ItemMeta cam = ca.getItemMeta();
			cam.setDisplayName(ChatColor.RED + in.lang.getString("stored-charge") + charge);
			ca.setItemMeta(cam);
			ItemStack inp = new ItemStack(Material.GLOWSTONE_DUST);
			ItemMeta inpm = inp.getItemMeta();
			inpm.setDisplayName(ChatColor.RED + in.lang.getString("power-input") + input);
			inp.setItemMeta(inpm);
			e.getInventory().setItem(8, ca);
			e.getInventory().setItem(6, inp);
		}
		// A machine furnace's fuel slot shows its charge as a redstone item; the break handler
		// clears this slot, and the click handler cancels clicks on redstone.
		if(e.getInventory().getHolder() instanceof Furnace && EUtil.isMachineBlock(((Furnace)(e.getInventory().getHolder())).getBlock())){
			Furnace f = (Furnace)e.getInventory().getHolder();
			ItemStack charge = new ItemStack(Material.REDSTONE);
			ItemMeta chargem = charge.getItemMeta();
			chargem.setDisplayName(ChatColor.RED + in.lang.getString("charge") + f.getMetadata("charge").get(0).asInt());
			charge.setItemMeta(chargem);
			f.getInventory().setFuel(charge);
		}
	}

	/**
	 * Handles every custom screen in one method. Each block below tests title, size or max stack
	 * size to identify a screen, most tests are independent so several may run for one click, and
	 * only the move-to-other check and the recipe menu return early.
	 */
	@EventHandler //Handle machine GUIs :D.
    public void machineInventoryGUIUsage(InventoryClickEvent e)
    {
    	HumanEntity p = e.getWhoClicked();
    	// Shift-clicking a jetpack item in any inventory is cancelled.
    	if(e.getClick() == ClickType.SHIFT_LEFT || e.getClick() == ClickType.SHIFT_RIGHT) {
    		if(EUtil.isJetpackItem(e.getClickedInventory().getItem(e.getSlot()))) {
    			e.setCancelled(true);
    		}
    	}
    	// Shift-moving items between the player inventory and any top inventory with max stack
    	// size above 99 is blocked, and handling stops there.
    	if(e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY && e.getView().getTopInventory() != null && e.getView().getTopInventory().getMaxStackSize() > 99) {
    		e.setCancelled(true);
    		return;
    	}
    	// Machine info screens are handled only for non-creative clicks; the blocks after this one
    	// run for creative clicks too.
    	if(!(e instanceof InventoryCreativeEvent)) {
    		if(e.getClickedInventory() != null) {
    			// Info screens are 9 slots with the machine-info title, and max stack size picks
    			// the machine type.
    			if(e.getClickedInventory().getName().contains(in.lang.getString("machine-info")) && e.getClickedInventory().getSize() == 9) {
    				if(e.getClickedInventory().getMaxStackSize() == 100) {
    					if(e.getCurrentItem().getType() == Material.EMERALD) {
    						e.setCancelled(true);
    					    // The id slot's display name is ChatColor.RED plus the label plus the
    					    // id, so substring(label length + 2) drops the two-character color and
    					    // the label. With label "ID: ", the name "§cID: 12345" yields "12345".
    					    String id = e.getClickedInventory().getItem(5).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	// The returned list is read as x, y, z and world name at indices 0 to
					    	// 3 to find the block.
					    	List<String> l = EUtil.getMachineBlockLocation(in.machineLoc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
						    // Starting the generator also starts its output and fuel routines;
						    // stopping it only changes the flag.
						    if(b.getMetadata("running").get(0).asBoolean()) {
						    	b.setMetadata("running", new FixedMetadataValue(in, false));
						    } else {
						    	b.setMetadata("running", new FixedMetadataValue(in, true));
						    	EUtil.createOutputUtilization(b, in);
						    	EUtil.createFuelConsumption(b, in);
						    }
						    // Closing the screen for the first viewer means the next opening shows
						    // the new state.
						    e.getClickedInventory().getViewers().get(0).closeInventory();
    					}
    					if(e.getCurrentItem().getType() == Material.COAL) {
    						e.setCancelled(true);
					    	String id = e.getClickedInventory().getItem(5).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.machineLoc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
						    // The fuel type cycles 0 to 1 to 2 and back to 0; any other value is
						    // left unchanged and the screen just closes.
						    switch(b.getMetadata("fueltype").get(0).asInt()) {
						    case 0: b.setMetadata("fueltype", new FixedMetadataValue(in, 1)); p.sendMessage(ChatColor.GREEN + in.lang.getString("fuel-type-changed") + ChatColor.BOLD + in.lang.getString("ender")); break;
						    case 1: b.setMetadata("fueltype", new FixedMetadataValue(in, 2)); p.sendMessage(ChatColor.GREEN + in.lang.getString("fuel-type-changed") + ChatColor.BOLD + in.lang.getString("gas")); break;
						    case 2: b.setMetadata("fueltype", new FixedMetadataValue(in, 0)); p.sendMessage(ChatColor.GREEN + in.lang.getString("fuel-type-changed") + ChatColor.BOLD + in.lang.getString("coal")); break;
						    }
						    e.getInventory().getViewers().get(0).closeInventory();
    					}
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
    					    String id = e.getClickedInventory().getItem(5).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.machineLoc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					    // getPlayer returns null when the owner is offline, so p.equals(own)
    					    // is false and only an online owner can pick up the machine.
    					    Player own = in.getServer().getPlayer(UUID.fromString(b.getMetadata("owner").get(0).asString()));
    					    if(p.equals(own)) {
    							// Needs a free slot, because the machine item goes into the
    							// player's inventory rather than being dropped.
    							if(p.getInventory().firstEmpty() != -1) {
    								// The item is built while the block still carries its
    								// metadata; the removals come afterwards.
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								EUtil.removeBlockFromConfig(in.machineLoc, in.info, id);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("output", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								b.removeMetadata("fueltype", in);
    								b.removeMetadata("running", in);
    								b.breakNaturally(null);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    							e.setCancelled(true);
    						}
    					} else {
    						// Any other item in the generator screen, including the emerald and
    						// coal already handled, is cancelled here, so nothing can be taken.
    						e.setCancelled(true);
    					}
    				}
    				// Charging station screen: the id is in slot 4.
    				if(e.getClickedInventory().getMaxStackSize() == 101) {
    					if(e.getCurrentItem().getType() == Material.END_ROD) {
					        String id = e.getClickedInventory().getItem(4).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.machineLoc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    						// Re-links the station to its closest power source, then charges each
    						// of slots 0 to 2 whose item is similar to one of the station's
    						// batteries.
    						EUtil.createInputUtilization(b, EUtil.getClosestPowerSource(b), in);
    						e.setCancelled(true);
    						e.getViewers().get(0).closeInventory();
    						List<ItemStack> bats = EUtil.getChargingStationBatteries(b);
    						for(ItemStack ba : bats) {
    							Dropper d = (Dropper)b.getState();
    							if(d.getInventory().getItem(0) != null && d.getInventory().getItem(0).isSimilar(ba)) {
        							EUtil.chargeInventorySlot(0, d.getInventory(), b, in);
    							}
    							if(d.getInventory().getItem(1) != null && d.getInventory().getItem(1).isSimilar(ba)) {
        							EUtil.chargeInventorySlot(1, d.getInventory(), b, in);
    						    }
    							if(d.getInventory().getItem(2) != null && d.getInventory().getItem(2).isSimilar(ba)) {
        							EUtil.chargeInventorySlot(2, d.getInventory(), b, in);
    							}
    						}
    					}
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
					        String id = e.getClickedInventory().getItem(4).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.machineLoc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					    Player own = in.getServer().getPlayer(UUID.fromString(b.getMetadata("owner").get(0).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								EUtil.removeBlockFromConfig(in.machineLoc, in.info, id);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								// Batteries are dropped and the inventory is cleared before
    								// the block is broken.
    								List<ItemStack> items = EUtil.getChargingStationBatteries(b);
    								for(ItemStack is : items) {
    									dropItemAtLocation(is, b.getLocation());
    								}
    								((Dropper)b.getState()).getInventory().clear();
    								b.breakNaturally(null);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    							e.setCancelled(true);
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    				// Battery bank screen: the id is in slot 3.
    				if(e.getClickedInventory().getMaxStackSize() == 104) {
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
					        String id = e.getClickedInventory().getItem(3).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
					    	List<String> l = EUtil.getMachineBlockLocation(in.machineLoc, id);
					    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					    Player own = in.getServer().getPlayer(UUID.fromString(b.getMetadata("owner").get(0).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								EUtil.removeBlockFromConfig(in.machineLoc, in.info, id);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								b.setType(Material.AIR);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    							e.setCancelled(true);
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    				// The block is looked up from the id in slot 3 for every click in this screen,
    				// before the clicked item is checked.
    				if(e.getClickedInventory().getMaxStackSize() == 108) {
					    String id = e.getClickedInventory().getItem(3).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
				    	List<String> l = EUtil.getMachineBlockLocation(in.machineLoc, id);
				    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					// Starting the grinder calls the grinder routine; the click itself is
    					// cancelled by the else branch below, since the sword is not the barrier.
    					if(e.getCurrentItem().getType() == Material.DIAMOND_SWORD) {
    						if(!b.getMetadata("running").get(0).asBoolean()) {
    							b.setMetadata("running", new FixedMetadataValue(in, true));
    							EUtil.createGrinderUtilization(b, in);
    							e.getWhoClicked().closeInventory();
    						} else {
    							b.setMetadata("running", new FixedMetadataValue(in, false));
    							e.getWhoClicked().closeInventory();
    						}
    					}
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
    					    Player own = in.getServer().getPlayer(UUID.fromString(b.getMetadata("owner").get(0).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								EUtil.removeBlockFromConfig(in.machineLoc, in.info, id);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								b.setType(Material.AIR);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    							e.setCancelled(true);
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    				// Solar panel screen: the id is in slot 3, and only the barrier does anything.
    				if(e.getClickedInventory().getMaxStackSize() == 109) {
					    String id = e.getClickedInventory().getItem(3).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
				    	List<String> l = EUtil.getMachineBlockLocation(in.machineLoc, id);
				    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
    					    Player own = in.getServer().getPlayer(UUID.fromString(b.getMetadata("owner").get(0).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								EUtil.removeBlockFromConfig(in.machineLoc, in.info, id);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("connection", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								b.setType(Material.AIR);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    							e.setCancelled(true);
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    				// Electric furnace screen: same handling as the solar panel screen, without
    				// connection metadata.
    				if(e.getClickedInventory().getMaxStackSize() == 117) {
					    String id = e.getClickedInventory().getItem(3).getItemMeta().getDisplayName().substring(in.lang.getString("machine-id").length() + 2);
				    	List<String> l = EUtil.getMachineBlockLocation(in.machineLoc, id);
				    	Block b = in.getServer().getWorld(l.get(3)).getBlockAt(new Location(in.getServer().getWorld(l.get(3)), Integer.parseInt(l.get(0)), Integer.parseInt(l.get(1)), Integer.parseInt(l.get(2))));
    					if(e.getCurrentItem().getType() == Material.BARRIER) {
    					    Player own = in.getServer().getPlayer(UUID.fromString(b.getMetadata("owner").get(0).asString()));
    					    if(p.equals(own)) {
    							if(p.getInventory().firstEmpty() != -1) {
    								ItemStack item = EUtil.machineToItemStack(b);
    								p.getInventory().addItem(item);
    								EUtil.removeBlockFromConfig(in.machineLoc, in.info, id);
    								b.removeMetadata("charge", in);
    								b.removeMetadata("input", in);
    								b.removeMetadata("owner", in);
    								b.removeMetadata("id", in);
    								b.setType(Material.AIR);
    								p.closeInventory();
    								e.setCancelled(true);
    							} else {
    								p.sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));
    								e.setCancelled(true);
    							}
    						} else {
    							p.sendMessage(ChatColor.RED + in.lang.getString("not-your-machine"));
    							e.setCancelled(true);
    						}
    					} else {
    						e.setCancelled(true);
    					}
    				}
    			}
    		}
    	}
    		// Clicking a battery from the cursor onto a plain leather chestplate or an unpowered
    		// tool converts that item.
    		if(e.getClickedInventory() != null) {
    			if(e.getCurrentItem() != null) {
    				// isSimilar against a new leather chestplate matches only a chestplate with no
    				// meta and no damage.
    				if(e.getCurrentItem().isSimilar(new ItemStack(Material.LEATHER_CHESTPLATE)) && EUtil.isBatteryItem(e.getCursor())) {
        				if(e.getWhoClicked().hasPermission(in.permJetpack)) {
        					ItemStack is = e.getCurrentItem();
        					ItemMeta im = is.getItemMeta();
        					// Hidden enchant and unbreakable flag are added to the chestplate in
        					// every case, before the type-specific name and color.
        					im.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
        					im.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
        					im.setUnbreakable(true);
        					List<String> lore = new ArrayList<String>();
            				lore.add("");
        					// Battery type 0, 1 or 2 gives a small red, medium green or big blue
        					// jetpack; charge and max are copied from the battery lore with a pd
        					// suffix.
        					if(EUtil.getBatteryItemType(e.getCursor()) == 0) {
        						im.setDisplayName(ChatColor.RED + in.lang.getString("small-jetpack"));
        						((LeatherArmorMeta)im).setColor(Color.RED);
            					lore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getCursor().getItemMeta().getLore().get(1))) + "/" + EUtil.getMaxCharge(e.getCursor().getItemMeta().getLore().get(1)) + "pd"); 
        					}
        					if(EUtil.getBatteryItemType(e.getCursor()) == 1) {
        						im.setDisplayName(ChatColor.RED + in.lang.getString("medium-jetpack"));
        						((LeatherArmorMeta)im).setColor(Color.GREEN);
            					lore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getCursor().getItemMeta().getLore().get(1))) + "/" + EUtil.getMaxCharge(e.getCursor().getItemMeta().getLore().get(1)) + "pd");          					
        					}
        					if(EUtil.getBatteryItemType(e.getCursor()) == 2) {
        						im.setDisplayName(ChatColor.RED + in.lang.getString("big-jetpack"));
        						((LeatherArmorMeta)im).setColor(Color.BLUE);
            					lore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getCursor().getItemMeta().getLore().get(1))) + "/" + EUtil.getMaxCharge(e.getCursor().getItemMeta().getLore().get(1)) + "pd");   
        					}
        					im.setLore(lore);
        					is.setItemMeta(im);
        					// Cancelling and then setting the current item stops the click from
        					// swapping cursor and slot.
        					e.setCancelled(true);
        					e.setCurrentItem(is);
        					((Player)e.getWhoClicked()).updateInventory();
	
        			        // One battery is taken from the cursor stack.
        			        e.getWhoClicked().getItemOnCursor().setAmount(e.getWhoClicked().getItemOnCursor().getAmount() - 1);
        				} else {
        					e.getWhoClicked().sendMessage(ChatColor.RED + in.lang.getString("no-create-perms"));
        					e.setCancelled(true);
        				}
    				}
    				// Only a tool with no meta qualifies, so a tool that is already powered or
    				// renamed is not converted again.
    				if(EUtil.isTool(e.getCurrentItem()) && !e.getCurrentItem().hasItemMeta() && e.getCursor() != null) {
    					if(EUtil.isBatteryItem(e.getCursor())) {
    						if(e.getWhoClicked().hasPermission(in.permPowerTool)) {
        						ItemStack is = e.getCurrentItem();
        						ItemMeta im = e.getCurrentItem().getItemMeta();
            					List<String> lore = new ArrayList<String>();
            					lore.add("");
            					// This lore has no pd suffix, the same form that
            					// playerUsedToolEvent writes back.
            					lore.add(ChatColor.BLUE + in.lang.getString("charge") + EUtil.getCharge(e.getCursor().getItemMeta().getLore().get(1)) + "/" + EUtil.getMaxCharge(e.getCursor().getItemMeta().getLore().get(1)));
            					im.setLore(lore);
            					is.setItemMeta(im);
            					e.setCancelled(true);
            					e.setCurrentItem(is);
            					((Player)e.getWhoClicked()).updateInventory();
            					
            			        e.getWhoClicked().getItemOnCursor().setAmount(e.getWhoClicked().getItemOnCursor().getAmount() - 1);
							} else {
								e.getWhoClicked().sendMessage(ChatColor.RED + in.lang.getString("no-create-perms"));
								e.setCancelled(true);
							}
    					}
    				}
    			}
    		}
            if(e.getClickedInventory() != null)
    		{
    			// 99 is the battery bank overview screen, which is fully view-only.
    			if(e.getClickedInventory().getMaxStackSize() == 99)
    			{
    				e.setCancelled(true);
    			}
    			// The creative menu works as an endless source: with an empty cursor the clicked
    			// item is copied to the cursor while the slot keeps it, because the click is
    			// cancelled; if anything is already on the cursor, it is discarded.
    			if(e.getClickedInventory().getName().contains(in.lang.getString("industrial-creative-menu")))
    			{
    				if(p.getItemOnCursor().getType() == Material.AIR)
    				{
    					p.setItemOnCursor(e.getCurrentItem());
    				}
    				else
    				{
    					p.setItemOnCursor(null);
    				}
    				e.setCancelled(true);
    			}
    		}
            if(e.getClickedInventory() != null)
            {
        		// Covers 110 (solar overview) and 112 (recipe grid) among the view-only screens.
        		if(e.getClickedInventory().getMaxStackSize() == 107 || e.getClickedInventory().getMaxStackSize() == 110 || e.getClickedInventory().getMaxStackSize() == 112 || e.getClickedInventory().getMaxStackSize() == 113)
        		{
        			e.setCancelled(true);
        		}
        		
        		//Furnace stuff.
        		if(e.getClickedInventory().getName().contains(in.lang.getString("electric-furnace")))
    			{
        			// Applies only to a real furnace inventory whose block is a machine.
        			if(e.getClickedInventory().getHolder() instanceof Furnace)
        			{
        				Furnace f = (Furnace)e.getClickedInventory().getHolder();
        				if(EUtil.isMachineBlock(f.getBlock()))
        				{
        					if(e.getCurrentItem() != null)
        					{
            					// The redstone charge display in the fuel slot cannot be taken.
            					if(e.getCurrentItem().getType() == Material.REDSTONE)
            					{
            						e.setCancelled(true);
            					}
        					}
        					// Clicking with something on the cursor into the furnace's smelting
        					// slot, which Bukkit reports as CRAFTING, starts the furnace routine.
        					if(e.getSlotType() == InventoryType.SlotType.CRAFTING)
        					{
        						if(e.getCursor() != null)
        						{
                					EUtil.createFurnaceUtilization(f, in);
        						}
        					}
        				}
        			}
    			}
            }
    		
    		//Remove redstone and stained glass panes.
    		if(e.getClickedInventory() != null)
    		{
        		// Charging station: the title must match and the opened inventory's block must
        		// carry "id"; the panes and display items cannot be taken.
        		if(e.getClickedInventory().getName().contains(in.lang.getString("charging-station")) && e.getInventory().getLocation() != null && e.getInventory().getLocation().getBlock().hasMetadata("id"))
        		{
        			if(e.getCurrentItem().getType() == Material.STAINED_GLASS_PANE || e.getCurrentItem().getType() == Material.REDSTONE || e.getCurrentItem().getType() == Material.GLOWSTONE_DUST)
        			{
        				e.setCancelled(true);
        			}
        			else if(e.getCursor().hasItemMeta() && e.getCursor().getItemMeta().hasLore())
        			{
        				// A cursor item with a lore line containing the charge label counts as
        				// chargeable, and the clicked slot is then charged.
        				boolean hasCharge = false;
        				for(String str : e.getCursor().getItemMeta().getLore())
        				{
        					if(str.contains(in.lang.getString("charge")))
        					{
        						hasCharge = true;
        						break;
        					}
        				}
        				if(hasCharge)
        				{
            				EUtil.chargeInventorySlot(e.getSlot(), e.getClickedInventory(), e.getInventory().getLocation().getBlock(), in);
        				}
        			}
        		}
    		}
    		
    		//Jetpack system.
    		if(e.getClickedInventory() != null)
    		{
    			// Putting a jetpack from the cursor into an armor slot starts the jetpack routine.
    			if(e.getSlotType().equals(InventoryType.SlotType.ARMOR) && EUtil.isJetpackItem(e.getCursor()))
    			{
    				EUtil.createJetpackUtilization((Player)e.getWhoClicked(), in);
    			}
    		}
    		
    		//Recipe menu system.
    		if(e.getClickedInventory() != null)
    		{
    			if(e.getClickedInventory().getName().contains(in.lang.getString("industrial-recipes-menu")))
    			{
        			// 111 marks the recipe list; a recipe is picked when its result equals the
        			// clicked item, amount included, and its grid is opened.
        			if(e.getClickedInventory().getMaxStackSize() == 111)
        			{
        				for(ShapedRecipe sp : in.recipes)
        				{
        					if(sp.getResult().equals(e.getCurrentItem()))
        					{
        						openFakeCraftingScreen(sp, (Player)e.getWhoClicked());
        						break;
        					}
        				}
        				e.setCancelled(true);
        				return;
        			}
    			}
    		}
    }

    /**
     * Listener handlers that stop dispensing from machine blocks, fire laser rifles and drain power
     * tools using the charge stored in their lore, and catch entities with safari nets.
     */
    @EventHandler
    public void dispenseCanceller(BlockDispenseEvent e) {//cancels BlockDispenseEvent if the block is supposed to be a machine
        // Generators and charging stations are dispenser and dropper blocks, so cancelling stops
        // redstone from ejecting their contents, such as the station's panes and display items.
        if (EUtil.isMachineBlock(e.getBlock()))//if the block that is dispensing is a machine block
            e.setCancelled(true);//set cancelled
    }

    @EventHandler
    public void playerShootEvent(EntityShootBowEvent e) {//shoot the laser rifle but not the arrow
        // A laser rifle is a bow with WATER_WORKER and two lore lines; the else below pairs with
        // the charge check, so ordinary bows shoot as normal.
        if (e.getEntity() instanceof Player && e.getBow().hasItemMeta() && e.getBow().containsEnchantment(Enchantment.WATER_WORKER) && e.getBow().getItemMeta().hasLore() && (e.getBow().getItemMeta().getLore().size() == 2))//if a player shot with a laser gun
            if (EUtil.getCharge(e.getBow().getItemMeta().getLore().get(1)) >= in.config.getInt("laser-rifle-pd-use")) {//if the player has enough power to fire
                ItemMeta bm = e.getBow().getItemMeta();
                List<String> newlore = new ArrayList<>();
                newlore.add("");
                // For example, with 500 charge and a cost of 50, the new lore reads 450/max pd.
                newlore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getBow().getItemMeta().getLore().get(1)) - in.config.getInt("laser-rifle-pd-use")) + "/" + EUtil.getMaxCharge(e.getBow().getItemMeta().getLore().get(1)) + "pd");
                bm.setLore(newlore);
                e.getBow().setItemMeta(bm);
                // Cancelling means no arrow is fired; the laser replaces it.
                e.setCancelled(true);
                ((Player) e.getEntity()).updateInventory();
                Vector v = e.getEntity().getEyeLocation().getDirection();
                // The shot starts 1.5 blocks above the player's feet and travels along the eye
                // direction.
                EUtil.createLaserShot(e.getEntity().getLocation().add(0, 1.5, 0), v, (Player) e.getEntity(), in);
            } else {//not enough power
                e.getEntity().sendMessage(ChatColor.RED + in.lang.getString("not-enough-power"));
                e.setCancelled(true);
            }
    }

    @EventHandler
    public void playerUsedToolEvent(PlayerItemDamageEvent e) {//if a power tool takes damage, don't lower its durability and take the required power instead
        // Items without lore take normal durability damage.
        if (!e.getItem().hasItemMeta() || !e.getItem().getItemMeta().hasLore())
            return;
        boolean hasCharge = false;
        int index = 0;
        // Finds the first lore line that contains the charge label.
        for (int i = 0; i < e.getItem().getItemMeta().getLore().size(); i++) {//for all the lore lines on the item
            if (e.getItem().getItemMeta().getLore().get(i).contains(in.lang.getString("charge"))) {//if this lore line says it holds charge
                hasCharge = true;//set hasCharge to true
                index = i;
                break;
            }
        }
        if (hasCharge) {//if the item has charge info
            // With too little charge the method returns without cancelling, so the tool loses
            // durability as usual.
            if (EUtil.getCharge(e.getItem().getItemMeta().getLore().get(index)) < in.config.getInt("power-tool-pd-use"))//if the item doesnt have enough charge to use
                return;//return
            ItemMeta im = e.getItem().getItemMeta();//get the ItemMeta
            List<String> lore = new ArrayList<>();
            lore.add("");
            // The new lore is always a blank line followed by the charge line, whatever index held
            // the charge; for example, 1000 charge with a cost of 10 becomes 990/max.
            lore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getItem().getItemMeta().getLore().get(index)) - in.config.getInt("power-tool-pd-use")) + "/" + EUtil.getMaxCharge(e.getItem().getItemMeta().getLore().get(index)));//take the set amount of power
            im.setLore(lore);
            e.getItem().setItemMeta(im);//set the new ItemMeta
            e.setCancelled(true);//cancel the damage event
        }
    }

    @EventHandler
    public void playerUsedSafariNet(PlayerInteractAtEntityEvent e) {//if a player right clicks an entity with a safari net
        // Armor stands whose custom name equals the marker string, ignoring case, cannot be
        // interacted with at all.
        if ((e.getRightClicked() != null && e.getRightClicked() instanceof ArmorStand) && ("UndefinedParameter404".equalsIgnoreCase(((ArmorStand) e.getRightClicked()).getCustomName()))) {//if the entity is the marked armor stand
            e.setCancelled(true);
            return;
        }
        // "sf" is set at capture, so a later interaction with an entity already captured returns
        // without making another filled net.
        if (e.getRightClicked().hasMetadata("sf"))//if the entity is already marked by a safari net
            return;//return
        // The player must be allowed to build at the entity's block.
        if (!EUtil.canBuild(e.getPlayer(), e.getRightClicked().getLocation().getBlock(), in))//if the player can't touch the entity
            return;//return
        // Requires a living entity that is not an ender dragon or wither, with health above 0.1,
        // clicked with an empty net in the main hand.
        if (e.getPlayer().getInventory().getItemInMainHand() != null &&//if player right clicked a mob with a true safari net
                e.getRightClicked() != null &&
                e.getRightClicked() instanceof LivingEntity &&
                e.getRightClicked().getType() != EntityType.ENDER_DRAGON &&
                e.getRightClicked().getType() != EntityType.WITHER &&
                ((LivingEntity) e.getRightClicked()).getHealth() > 0.1 &&
                e.getPlayer().getInventory().getItemInMainHand().hasItemMeta() &&
                e.getPlayer().getInventory().getItemInMainHand().containsEnchantment(Enchantment.ARROW_DAMAGE) &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().hasDisplayName() &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().contains(in.lang.getString("safari-net")) &&
                e.getPlayer().getInventory().getItemInMainHand().getType() == Material.DOUBLE_PLANT &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().hasLore() &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().size() == 2 &&
                e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1).contains(in.lang.getString("empty"))
                ) {//if player right clicked a mob with a true safari net
            if (e.getPlayer().hasPermission(in.permSafariNet)) {//if player has permission to use class
                // Needs a free slot for the filled net; if there is none, the player is told,
                // nothing is captured and the event is still cancelled.
                if (e.getPlayer().getInventory().firstEmpty() != -1) {//if player has a free spot in there inventory
                    e.getRightClicked().setMetadata("sf", new FixedMetadataValue(in, true));
                    ItemStack sn = new ItemStack(Material.DOUBLE_PLANT);//create the safari net
                    ItemMeta snm = sn.getItemMeta();
                    snm.setDisplayName(ChatColor.RED + in.lang.getString("safari-net"));
                    snm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
                    snm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    List<String> snlore = new ArrayList<>();
                    snlore.add("");
                    // The label followed by the entity type name is exactly what machinePlaceEvent
                    // parses when the net is placed.
                    snlore.add(ChatColor.BLUE + in.lang.getString("type") + e.getRightClicked().getType().name());//add the type of the creature to the lore
                    snm.setLore(snlore);
                    sn.setItemMeta(snm);//set the new ItemMeta
                    e.getRightClicked().remove();//remove the mob
                    // One empty net is taken from the stack in hand.
                    e.getPlayer().getInventory().getItemInMainHand().setAmount(e.getPlayer().getInventory().getItemInMainHand().getAmount() - 1);//remove the safari net from inventory
                    e.getPlayer().getInventory().addItem(sn);//add the filled safari net to the player's inventory
                } else
                    e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));//tell the player their inventory is full
                // The interaction is cancelled after a capture or a full-inventory message;
                // without permission it is not cancelled.
                e.setCancelled(true);//set cancelled the animal is hit
            } else
                e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-perms"));//if the player doesnt have the permission to use class
        }

    }
}
