/*
 * Gson-mapped error report carrying a user ID, message, stack trace, location and class name. It
 * is a plain data holder, not a Throwable, and its fields are public as well as reachable through
 * getters and setters.
 */
package garbeno.ambition.model;

import com.google.gson.annotations.SerializedName;

public class AmbitionException {
    @SerializedName("ID")
    public Integer ID;
    @SerializedName("UserID")
    public Integer UserID;
    @SerializedName("Message")
    public String Message;
    @SerializedName("StackTrace")
    public String StackTrace;
    @SerializedName("Location")
    public String Location;
    @SerializedName("ClassName")
    public String ClassName;

    /**
     * Takes int IDs, so an instance built here always has a non-null ID and UserID, even though
     * those fields are Integer and can be null when Gson fills them.
     */
    public AmbitionException(int id, int userId, String message, String stackTrace, String location, String className) {
        this.ID = id;
        this.UserID = userId;
        this.Message = message;
        this.StackTrace = stackTrace;
        this.Location = location;
        this.ClassName =className;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getUserID() {
        return UserID;
    }

    public void setUserID(Integer userID) {
        UserID = userID;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getStackTrace() {
        return StackTrace;
    }

    public void setStackTrace(String stackTrace) {
        StackTrace = stackTrace;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }
}
