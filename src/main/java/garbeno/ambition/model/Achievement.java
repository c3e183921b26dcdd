/*
 * Gson-mapped achievement record with a name, description, completion flag and difficulty, read
 * from the JSON keys named in the SerializedName annotations.
 */
package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Achievement {
    @SerializedName("ID")
    private Integer ID;
    @SerializedName("Name")
    private String Name;
    @SerializedName("Description")
    private String Description;
    @SerializedName("Completed")
    private boolean Completed;
    @SerializedName("Difficulty")
    private Integer Difficulty;

    /**
     * The int difficulty is boxed into the Integer field, so an instance built here never has a
     * null difficulty. One that Gson builds from JSON without the key keeps null.
     */
    public Achievement(Integer id, String name, String description, boolean completed, int difficulty) {
        this.ID = id;
        this.Name = name;
        this.Description = description;
        this.Completed = completed;
        this.Difficulty = difficulty;
    }

    public Integer getDifficulty() {
        return Difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        Difficulty = difficulty;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isCompleted() {
        return Completed;
    }

    public void setCompleted(boolean completed) {
        Completed = completed;
    }

    /**
     * Equality and hashing use only ID. Two achievements with the same ID are equal even when
     * their other fields differ, and two with null IDs are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Achievement && Objects.equals(((Achievement)obj).ID, this.ID);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ID);
    }
}
