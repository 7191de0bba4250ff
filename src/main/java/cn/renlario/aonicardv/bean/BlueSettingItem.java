/*
 * Plain holder for one setting row: its ids and value type, how the row is shown (item type, name,
 * icon resource, label of the current value) and its choices as id/label pairs in ValueIdsBean. It
 * has no logic and no checks: each setter stores what it is given, and every field is null or zero
 * until set, except itemType, which starts at -1.
 */
package cn.renlario.aonicardv.bean;

import java.util.List;

/**
 * One recorder setting as read over Bluetooth. Ids are 4-character lowercase hex strings.
 */
public class BlueSettingItem {

    private String nameId;
    private String valueId;
    private String valueType;
    /**
     * -1 unknown, 0 single choice, 1 switch, 2 multiple choice, 3 storage row.
     */
    private int itemType = -1;
    private String name;
    /**
     * Icon resource of the row.
     */
    private int nameIcon;
    /**
     * Label of the current value.
     */
    private String valueName;
    /**
     * The choices of the setting.
     */
    private List<ValueIdsBean> valueIds;

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getValueId() {
        return valueId;
    }

    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Returns -1 until setItemType is called.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameIcon() {
        return nameIcon;
    }

    public void setNameIcon(int nameIcon) {
        this.nameIcon = nameIcon;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing choices through it changes
     * this item.
     */
    public List<ValueIdsBean> getValueIds() {
        return valueIds;
    }

    /**
     * Keeps the caller's list by reference; null is stored as null.
     */
    public void setValueIds(List<ValueIdsBean> valueIds) {
        this.valueIds = valueIds;
    }

    /**
     * One choice of a setting: its id and its label.
     */
    public static class ValueIdsBean {
        private String valueItemId;
        private String valueItemName;

        public String getValueItemId() {
            return valueItemId;
        }

        public void setValueItemId(String valueItemId) {
            this.valueItemId = valueItemId;
        }

        public String getValueItemName() {
            return valueItemName;
        }

        public void setValueItemName(String valueItemName) {
            this.valueItemName = valueItemName;
        }

        /**
         * The outer toString prints the choice list element by element through this method.
         */
        @Override
        public String toString() {
            return "ValueIdsBean{" +
                    "valueItemId='" + valueItemId + '\'' +
                    ", valueItemName='" + valueItemName + '\'' +
                    '}';
        }
    }

    /**
     * Prints every field, with valueIds in List form such as [ValueIdsBean{...}, ...], or null
     * when unset; nameIcon shows as the raw resource number.
     */
    @Override
    public String toString() {
        return "BlueSettingItem{" +
                "nameId='" + nameId + '\'' +
                ", valueId='" + valueId + '\'' +
                ", valueType='" + valueType + '\'' +
                ", itemType=" + itemType +
                ", name='" + name + '\'' +
                ", nameIcon=" + nameIcon +
                ", valueName='" + valueName + '\'' +
                ", valueIds=" + valueIds +
                '}';
    }
}
