package pack.plug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Dispenser;
import org.bukkit.block.Dropper;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class EventListenmate implements Listener {
    Industrial in;
    public EventListenmate(Industrial plug){
        // Each instance registers itself, so creating more than one would run every handler once
        // per instance.
        plug.getServer().getPluginManager().registerEvents(this, plug);
        in=plug;
    }
    /**
     * Broadcasts s.toString() to every player; a null argument throws.
     */
    public void b(Object s){
        in.getServer().broadcastMessage(s.toString());
    }
    public void delayedInventoryOpen(Inventory inv,Player p){
        // The counter skips the first run, so the inventory opens one run after the initial
        // one-tick delay. The task then cancels itself, so it opens only once.
        new BukkitRunnable(){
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
    public void dropItemAtLocation(ItemStack is,Location l){
        l.getWorld().dropItemNaturally(l,is);
    }
   public void openFakeCraftingScreen(ShapedRecipe r,Player p){
        Inventory inv=Bukkit.createInventory(null, InventoryType.DROPPER,ChatColor.RED+r.getResult().getItemMeta().getDisplayName());
        inv.setMaxStackSize(112);
        String[] shape=r.getShape();
        // Each shape row maps onto the 3x3 dropper grid as slot row*3+column; row 1, column 2 is
        // slot 5. Rows shorter than 3 and unmapped characters leave their slots empty.
        for(int i=0;i<shape.length;i++)
            for(int j=0;j<shape[i].length();j++)
                inv.setItem((i*3)+j,r.getIngredientMap().get(shape[i].charAt(j)));
        p.openInventory(inv);
   }
   /**
    * Both branches build the same screen. Only the title word differs: "Set" when replacing, "Add"
    * otherwise.
    */
   public void openRecipeSettingScreen(Player p,ItemStack to,boolean replace){
        if(replace) {
            Inventory inv = Bukkit.createInventory(null, InventoryType.DROPPER, ChatColor.GOLD + "Set Recipe of " + to.getItemMeta().getDisplayName());
            inv.setMaxStackSize(114);
            // The target item is stored on the player under "item", replacing any earlier value,
            // so the screen's later handling can find which item the recipe is for.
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
   @EventHandler
   public void playerJoinedWithJetpack(PlayerJoinEvent e){
        // A player who joins already wearing a jetpack chestplate gets jetpack utilization started
        // for them.
        if(EUtil.isJetpackItem(e.getPlayer().getInventory().getChestplate()))
            EUtil.createJetpackUtilization(e.getPlayer(),in);
   }
    @EventHandler
    public void machinePlaceEvent(BlockPlaceEvent e){
        if(e.getBlockPlaced().getType()== Material.END_ROD){
            // An end rod placed against a machine links that machine to the nearest power source.
            // Battery banks (note blocks) are excluded and are linked through the bank logic
            // instead.
            if(EUtil.isMachineBlock(e.getBlockAgainst())&&e.getBlockAgainst().getType()!=Material.NOTE_BLOCK)
                EUtil.createInputUtilization(e.getBlockAgainst(),EUtil.getClosestPowerSource(e.getBlockPlaced()),in);
        }
        switch(e.getBlockPlaced().getType()){
            case DROPPER:
                // Machine items are recognised by the ARROW_DAMAGE enchant plus the localised
                // name. Lore line 1 carries the stored charge, so the item needs at least two lore
                // lines.
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("charging-station"))){
                    if(e.getPlayer().hasPermission(in.pa)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge",new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("connection",new FixedMetadataValue(in,false));
                        e.getBlockPlaced().setMetadata("input",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner",new FixedMetadataValue(in,e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id",new FixedMetadataValue(in,System.currentTimeMillis()));
                        EUtil.seralizeMachineBlock(in.info,in.mloc,e.getBlockPlaced());
                        ((Dropper)e.getBlockPlaced().getState()).setCustomName(ChatColor.RED+in.lang.getString("charging-station"));
                        // Data value 15 panes fill slots 3, 4, 5 and 7 as dividers. That leaves
                        // slots 0 to 2 free as charging slots, with slot 6 showing input and slot
                        // 8 stored charge.
                        ItemStack bar=new ItemStack(Material.STAINED_GLASS_PANE,1,(short)15);
                        ItemMeta barm=bar.getItemMeta();
                        barm.setDisplayName(ChatColor.GRAY+"^^^Charging Slots^^^");
                        bar.setItemMeta(barm);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(3,bar);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(4,bar);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(5,bar);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(7,bar);
                        ItemStack charge=new ItemStack(Material.REDSTONE);
                        ItemMeta chargem=charge.getItemMeta();
                        chargem.setDisplayName(ChatColor.RED+in.lang.getString("stored-charge")+EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1)));
                        charge.setItemMeta(chargem);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(8,charge);
                        ItemStack inp=new ItemStack(Material.GLOWSTONE_DUST);
                        ItemMeta inpm=inp.getItemMeta();
                        // Shows the input of 0 set above. The input adopted from a power source
                        // below is set after this label is built.
                        inpm.setDisplayName(ChatColor.RED+in.lang.getString("power-input")+e.getBlockPlaced().getMetadata("input").get(0).asInt());
                        inp.setItemMeta(inpm);
                        ((Dropper)e.getBlockPlaced().getState()).getInventory().setItem(6,inp);
                        // Only a neighbour carrying "output" metadata counts as a power source.
                        // Its current output becomes this station's input.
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
                // Droppers arriving by fall-through also reach this check, but it only acts when
                // the name contains the generator text.
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("generator"))){
                    if(e.getPlayer().hasPermission(in.pb)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge", new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("connection",new FixedMetadataValue(in,false));
                        e.getBlockPlaced().setMetadata("output",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner",new FixedMetadataValue(in,e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id",new FixedMetadataValue(in,System.currentTimeMillis()));
                        // A new generator starts idle with fuel type 0.
                        e.getBlockPlaced().setMetadata("fueltype",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("running",new FixedMetadataValue(in,false));
                        EUtil.seralizeMachineBlock(in.info,in.mloc,e.getBlockPlaced());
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
                    if(e.getPlayer().hasPermission(in.pz)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge", new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("input",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner",new FixedMetadataValue(in,e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id",new FixedMetadataValue(in,System.currentTimeMillis()));
                        EUtil.seralizeMachineBlock(in.info,in.mloc,e.getBlockPlaced());
                        // The power source is searched behind the furnace, on the side opposite
                        // the face its data value points to.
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
                    if(e.getPlayer().hasPermission(in.pd)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge", new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("input", new FixedMetadataValue(in, 0));
                        e.getBlockPlaced().setMetadata("owner", new FixedMetadataValue(in, e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id", new FixedMetadataValue(in, System.currentTimeMillis()));
                        e.getBlockPlaced().setMetadata("running",new FixedMetadataValue(in,false));
                        EUtil.seralizeMachineBlock(in.info, in.mloc, e.getBlockPlaced());
                        // Data is forced to 0 so the lookup below always uses face 0, however the
                        // player aimed the block.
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
            case DOUBLE_PLANT:
                if(e.getPlayer().getInventory().getItemInMainHand()!=null&&e.getPlayer().getInventory().getItemInMainHand().getType()==Material.DOUBLE_PLANT&&e.getPlayer().getInventory().getItemInMainHand().hasItemMeta()&&e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getDisplayName().contains(in.lang.getString("safari-net"))&&e.getPlayer().getInventory().getItemInMainHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getPlayer().getInventory().getItemInMainHand().getItemMeta().hasLore()&&e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().size()==2){
                    if(!e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1).contains(in.lang.getString("empty"))){
                        // Lore line 1 is the blue colour code, then the "type" label, then the
                        // entity name; skipping the label length plus 2 drops the two-character
                        // colour code. With a 6-character label, the name starts at index 8. A
                        // name that is not an EntityType constant makes valueOf throw.
                        e.getBlock().getWorld().spawnEntity(e.getBlock().getLocation(),EntityType.valueOf(e.getPlayer().getInventory().getItemInMainHand().getItemMeta().getLore().get(1).substring(in.lang.getString("type").length()+2)));
                        if(in.config.getBoolean("multi-use-safari-nets")){
                            ItemStack sn=new ItemStack(Material.DOUBLE_PLANT);
                            ItemMeta snm=sn.getItemMeta();
                            snm.setDisplayName(ChatColor.RED+in.lang.getString("safari-net"));
                            snm.addEnchant(Enchantment.ARROW_DAMAGE,1,true);
                            snm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                            List<String> snlore=new ArrayList<>();
                            // The blank first line keeps the type text at lore index 1, where the
                            // checks above read it.
                            snlore.add("");
                            snlore.add(ChatColor.BLUE+in.lang.getString("type")+in.lang.getString("empty"));
                            snm.setLore(snlore);
                            sn.setItemMeta(snm);
                            e.getPlayer().getInventory().setItemInMainHand(sn);
                            e.getPlayer().updateInventory();
                        }
                        else{
                            // With single-use nets the item is removed from the main hand after
                            // releasing its mob.
                            e.getPlayer().getInventory().setItemInMainHand(null);
                            e.getPlayer().updateInventory();
                        }
                    }
                    // Cancelled whether or not a mob was released, so a safari net never places as
                    // a block.
                    e.setCancelled(true);
                }
                break;
            case NOTE_BLOCK:
                // Without braces, the else below pairs with the permission check. A note block
                // whose item does not match falls straight to break untouched.
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("battery-bank")))
                    if(e.getPlayer().hasPermission(in.pe)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge", new FixedMetadataValue(in, EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("connection",new FixedMetadataValue(in,false));
                        e.getBlockPlaced().setMetadata("input",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("output",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner",new FixedMetadataValue(in,e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id",new FixedMetadataValue(in,System.currentTimeMillis()));
                        EUtil.seralizeMachineBlock(in.info,in.mloc,e.getBlockPlaced());
                        // Only the first neighbouring face with an output that is not another
                        // battery triggers a recount. The whole connected bank is rebuilt from
                        // scratch once, then the loop stops.
                        for(int i=0;i<6;i++){
                            if(EUtil.getPowerSourceAtDirection(e.getBlockPlaced(), EUtil.getMachineFace(i),EUtil.blockFaceToInteger(EUtil.getMachineFace(i).getOppositeFace())).hasMetadata("output")) {
                                if(EUtil.getPowerSourceAtDirection(e.getBlockPlaced(), EUtil.getMachineFace(i),EUtil.blockFaceToInteger(EUtil.getMachineFace(i).getOppositeFace())).getType()!= Material.NOTE_BLOCK) {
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
                // As with the battery bank, the else pairs with the permission check, not this
                // item check.
                if(e.getItemInHand().hasItemMeta()&&e.getItemInHand().containsEnchantment(Enchantment.ARROW_DAMAGE)&&e.getItemInHand().getItemMeta().getDisplayName().contains(in.lang.getString("solar-panel")))
                    if(e.getPlayer().hasPermission(in.pg)&&EUtil.isValidWorld(in,e.getBlockPlaced().getWorld().getName())){
                        e.getBlockPlaced().setMetadata("charge",new FixedMetadataValue(in,EUtil.getCharge(e.getItemInHand().getItemMeta().getLore().get(1))));
                        e.getBlockPlaced().setMetadata("output",new FixedMetadataValue(in,0));
                        e.getBlockPlaced().setMetadata("owner", new FixedMetadataValue(in, e.getPlayer().getUniqueId().toString()));
                        e.getBlockPlaced().setMetadata("id", new FixedMetadataValue(in, System.currentTimeMillis()));
                        EUtil.seralizeMachineBlock(in.info,in.mloc,e.getBlockPlaced());
                        // Solar panels need no neighbouring source, so their utilization starts at
                        // placement.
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
}
