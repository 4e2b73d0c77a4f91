/*
 * Models one chest as a type from the seven-value ChestType enum, a numeric ID and an optional
 * display message. Callers build a chest from a type, set its ID afterwards, then ask the chest
 * for its image, text colour and label. Both image lookups return 0 when no type is set, and
 * ExpandableListAdapter uses that 0 to tell message-only items apart.
 */
package com.valvatec.chestsimulatorCLASH.eu.tudor.utils;

import android.content.Context;
import android.graphics.Color;

import com.valvatec.chestsimulatorCLASH.MainActivity;
import com.valvatec.chestsimulatorCLASH.R;

public class Chest {

    public enum ChestType {
        SILVER,
        GOLD,
        GIANT,
        MAGIC,
        SUPERMAGICAL,
        LEGENDARY,
        EPIC
    }


    /**
     * Defaults to 0 until setId is called, so a chest built from a type alone reports ID 0.
     */
    private int id;
    private Chest.ChestType type;
    /**
     * While null, getMessage builds the label from the ID and type.
     */
    private String message;

    public Chest() {}

    public Chest(Chest.ChestType type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Chest.ChestType getType() {
        return type;
    }

    /**
     * Resolves the drawable by name through Utils.getDrawableID. Magic maps to "magical", and
     * super magical and epic use their closed images. Returns 0 for a null type.
     */
    public int getImgID(Context context) {
        if(type != null) {
            switch (type) {
                case SILVER:
                    return Utils.getDrawableID(context, "silver");
                case GOLD:
                    return Utils.getDrawableID(context, "gold");
                case GIANT:
                    return Utils.getDrawableID(context, "giant");
                case MAGIC:
                    return Utils.getDrawableID(context, "magical");
                case SUPERMAGICAL:
                    return Utils.getDrawableID(context, "super_magical_closed");
                case LEGENDARY:
                    return Utils.getDrawableID(context, "legendary");
                case EPIC:
                    return Utils.getDrawableID(context, "epic_closed");
            }
        }
        return 0;
    }

    /**
     * Returns a compiled drawable resource. For super magical, legendary and epic, both branches
     * return the closed image, so only silver, gold, giant and magic differ between closed and
     * open. Returns 0 when type is null.
     */
    public int getImgResource(boolean closed) {
        if(type != null) {
            if(closed) {
                switch (type) {
                    case SILVER:
                        return R.drawable.silver_closed;
                    case GOLD:
                        return R.drawable.gold_closed;
                    case GIANT:
                        return R.drawable.giant_closed;
                    case MAGIC:
                        return R.drawable.magical_closed;
                    case SUPERMAGICAL:
                        return R.drawable.super_magical_closed;
                    case LEGENDARY:
                        return R.drawable.legendary_closed;
                    case EPIC:
                        return R.drawable.epic_closed;
                }
            } else {
                switch (type) {
                    case SILVER:
                        return R.drawable.silver;
                    case GOLD:
                        return R.drawable.gold;
                    case GIANT:
                        return R.drawable.giant;
                    case MAGIC:
                        return R.drawable.magical;
                    case SUPERMAGICAL:
                        return R.drawable.super_magical_closed;
                    case LEGENDARY:
                        return R.drawable.legendary_closed;
                    case EPIC:
                        return R.drawable.epic_closed;
                }
            }
        }
        return 0;
    }

    /**
     * type must be non-null, because a switch on a null enum throws NullPointerException. Magic,
     * super magical, legendary and epic all share the same magenta here.
     */
    public int getTextColor() {
        int textColor;
        switch (type) {
            case SILVER:
                textColor = Color.parseColor("#54b2e3");
                break;
            case GOLD:
                textColor = Color.parseColor("#ffcf36");
                break;
            case GIANT:
                textColor = Color.parseColor("#e79113");
                break;
            case MAGIC:
                textColor = Color.parseColor("#ff61ff");
                break;
            case SUPERMAGICAL:
                textColor = Color.parseColor("#ff61ff");
                break;
            case LEGENDARY:
                textColor = Color.parseColor("#ff61ff");
                break;
            case EPIC:
                textColor = Color.parseColor("#ff61ff");
                break;
            default:
                textColor = Color.parseColor("#B8EDFF");
                break;
        }
        return textColor;
    }

    public void setType(ChestType type) {
        this.type = type;
    }

    public String getMessage() {
        // With no message set, builds "#" + id + " - " + the lower-cased label from
        // Utils.getChestTypeMessage; for example, ID 7 gives "#7 - " followed by that label.
        // MainActivity.getInstance() must be usable at call time.
        return message == null ? "#"+id+" - "+Utils.getChestTypeMessage(MainActivity.getInstance(), type).toLowerCase() : message;
    }

    /**
     * Returns this, so the message can be set in the same expression that builds the chest.
     */
    public Chest setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String toString() {
        return "Chest [id=" + id + ", type=" + type + "]";
    }
}
