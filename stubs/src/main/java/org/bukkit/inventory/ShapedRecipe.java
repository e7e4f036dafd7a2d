// Stand-in for the Bukkit API (no registry serves it): a crafting recipe with a shape of up to three rows.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {
    private final ItemStack result;
    private String[] shape = new String[0];
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(ItemStack result) {
        this.result = result.clone();
    }

    public ShapedRecipe shape(String... rows) {
        // Any rows are accepted; Bukkit throws IllegalArgumentException unless there are one to
        // three rows of one to three characters.
        shape = rows.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() {
        return shape.clone();
    }

    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> map = new HashMap<>();
        for (String row : shape)
            for (char key : row.toCharArray())
                map.put(key, ingredients.containsKey(key) ? new ItemStack(ingredients.get(key)) : null);
        return map;
    }

    public ItemStack getResult() {
        return result.clone();
    }
}
