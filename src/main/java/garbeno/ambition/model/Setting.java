package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

public class Setting {
    @SerializedName("ID")
    private Integer ID;
    @SerializedName("Description")
    private String Description;
    @SerializedName("Value")
    private String Value;

    public Setting(int id, String description, String value) {
        ID = id;
        Description = description;
        Value = value;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer id) {
        ID = id;
    }

    public String getValue() {
        return Value;
    }

    /**
     * setValue is the only writer of Value, and getValue returns what it stores. Description has
     * its own setter.
     */
    public void setValue(String value) {
        Value = value;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
