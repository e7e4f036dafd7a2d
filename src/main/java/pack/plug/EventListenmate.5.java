package pack.plug;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

/**
 * Listener handlers that stop dispensing from machine blocks, fire laser rifles and drain power
 * tools using the charge stored in their lore, and catch entities with safari nets.
 */
public class EventListenmate implements Listener {

    /**
     * Plugin instance; every handler reads its config, lang and pw, so it must be set before any
     * event fires.
     */
    Industrial in;

    @EventHandler
    public void dispenseCanceller(BlockDispenseEvent e) {//cancels BlockDispenseEvent if the block is supposed to be a machine
        if (EUtil.isMachineBlock(e.getBlock()))//if the block that is dispensing is a machine block
            e.setCancelled(true);//set cancelled
    }

    @EventHandler
    public void playerShootEvent(EntityShootBowEvent e) {//shoot the laser rifle but not the arrow
        // A laser rifle is a player's bow with Aqua Affinity and exactly two lore lines, the
        // charge being read from line 1.
        if (e.getEntity() instanceof Player && e.getBow().hasItemMeta() && e.getBow().containsEnchantment(Enchantment.WATER_WORKER) && e.getBow().getItemMeta().hasLore() && (e.getBow().getItemMeta().getLore().size() == 2))//if a player shot with a laser gun
            if (EUtil.getCharge(e.getBow().getItemMeta().getLore().get(1)) >= in.config.getInt("laser-rifle-pd-use")) {//if the player has enough power to fire
                ItemMeta bm = e.getBow().getItemMeta();
                // The lore is rebuilt as exactly two lines with an empty first line, so the rifle
                // still passes the two-line check on the next shot. With 500/1000 charge and a use
                // of 50 the line becomes 450/1000pd.
                List<String> newlore = new ArrayList<>();
                newlore.add("");
                newlore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getBow().getItemMeta().getLore().get(1)) - in.config.getInt("laser-rifle-pd-use")) + "/" + EUtil.getMaxCharge(e.getBow().getItemMeta().getLore().get(1)) + "pd");
                bm.setLore(newlore);
                e.getBow().setItemMeta(bm);
                // Cancelling stops the arrow from being fired. The inventory resync sends the
                // cancelled shot's inventory and new lore to the client.
                e.setCancelled(true);
                ((Player) e.getEntity()).updateInventory();
                Vector v = e.getEntity().getEyeLocation().getDirection();
                // The shot starts 1.5 blocks above the feet and follows the eye direction.
                EUtil.createLaserShot(e.getEntity().getLocation().add(0, 1.5, 0), v, (Player) e.getEntity(), in);
            } else {//not enough power
                e.getEntity().sendMessage(ChatColor.RED + in.lang.getString("not-enough-power"));
                // Cancelled here too, so an uncharged rifle never fires a plain arrow.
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
        // The first lore line containing the charge label is used.
        for (int i = 0; i < e.getItem().getItemMeta().getLore().size(); i++) {//for all the lore lines on the item
            if (e.getItem().getItemMeta().getLore().get(i).contains(in.lang.getString("charge"))) {//if this lore line says it holds charge
                hasCharge = true;//set hasCharge to true
                index = i;
                break;
            }
        }
        if (hasCharge) {//if the item has charge info
            // Returning without cancelling lets normal durability damage apply once the charge
            // runs out.
            if (EUtil.getCharge(e.getItem().getItemMeta().getLore().get(index)) < in.config.getInt("power-tool-pd-use"))//if the item doesnt have enough charge to use
                return;//return
            ItemMeta im = e.getItem().getItemMeta();//get the ItemMeta
            // Any other lore lines are dropped, and the charge line moves to index 1.
            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add(ChatColor.BLUE + in.lang.getString("charge") + (EUtil.getCharge(e.getItem().getItemMeta().getLore().get(index)) - in.config.getInt("power-tool-pd-use")) + "/" + EUtil.getMaxCharge(e.getItem().getItemMeta().getLore().get(index)));//take the set amount of power
            im.setLore(lore);
            e.getItem().setItemMeta(im);//set the new ItemMeta
            // Cancelling keeps the tool's durability unchanged; only charge is spent.
            e.setCancelled(true);//cancel the damage event
        }
    }

    @EventHandler
    public void playerUsedSafariNet(PlayerInteractAtEntityEvent e) {//if a player right clicks an entity with a safari net
        // Interactions with armor stands of this custom name are always cancelled, before any
        // other check.
        if ((e.getRightClicked() != null && e.getRightClicked() instanceof ArmorStand) && ("UndefinedParameter404".equalsIgnoreCase(((ArmorStand) e.getRightClicked()).getCustomName()))) {//if the entity is the marked armor stand
            e.setCancelled(true);
            return;
        }
        // Set at capture below, so a mob already caught can't fill a second net.
        if (e.getRightClicked().hasMetadata("sf"))//if the entity is already marked by a safari net
            return;//return
        if (!EUtil.canBuild(e.getPlayer(), e.getRightClicked().getLocation().getBlock(), in))//if the player can't touch the entity
            return;//return
        // An empty net is a Power-enchanted double plant named as a safari net, with "empty" in
        // lore line 1. Dragons, withers and mobs at 0.1 health or less can't be caught.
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
            if (e.getPlayer().hasPermission(in.pw)) {//if player has permission to use class
                // firstEmpty is -1 when no slot is free; the check makes sure the filled net fits.
                if (e.getPlayer().getInventory().firstEmpty() != -1) {//if player has a free spot in there inventory
                    e.getRightClicked().setMetadata("sf", new FixedMetadataValue(in, true));
                    ItemStack sn = new ItemStack(Material.DOUBLE_PLANT);//create the safari net
                    ItemMeta snm = sn.getItemMeta();
                    snm.setDisplayName(ChatColor.RED + in.lang.getString("safari-net"));
                    snm.addEnchant(Enchantment.ARROW_DAMAGE, 1, true);
                    snm.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    List<String> snlore = new ArrayList<>();
                    snlore.add("");
                    // Line 1 now holds the entity type name (e.g. COW) instead of "empty", so the
                    // filled net no longer matches the empty-net check.
                    snlore.add(ChatColor.BLUE + in.lang.getString("type") + e.getRightClicked().getType().name());//add the type of the creature to the lore
                    snm.setLore(snlore);
                    sn.setItemMeta(snm);//set the new ItemMeta
                    e.getRightClicked().remove();//remove the mob
                    // An amount of 1 drops to 0, which empties the hand slot.
                    e.getPlayer().getInventory().getItemInMainHand().setAmount(e.getPlayer().getInventory().getItemInMainHand().getAmount() - 1);//remove the safari net from inventory
                    e.getPlayer().getInventory().addItem(sn);//add the filled safari net to the player's inventory
                } else
                    e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("inventory-full"));//tell the player their inventory is full
                e.setCancelled(true);//set cancelled the animal is hit
            } else
                e.getPlayer().sendMessage(ChatColor.RED + in.lang.getString("no-perms"));//if the player doesnt have the permission to use class
        }

    }
}
