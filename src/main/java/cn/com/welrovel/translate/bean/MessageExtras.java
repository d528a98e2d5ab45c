/*
 * Plain holder for four string values, Data, AppName, Event and Side, each with a getter and
 * setter, all printed by toString.
 */
package cn.com.welrovel.translate.bean;

public class MessageExtras {

    private String Data;
    private String AppName;
    private String Event;
    private String Side;

    public String getSide() {
        return Side;
    }

    public void setSide(String side) {
        Side = side;
    }

    public String getData() {
        return Data;
    }

    /**
     * The parameter shadows the field, so this. is needed; without it the parameter would be
     * assigned to itself.
     */
    public void setData(String Data) {
        this.Data = Data;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String AppName) {
        this.AppName = AppName;
    }

    public String getEvent() {
        return Event;
    }

    public void setEvent(String Event) {
        this.Event = Event;
    }

    /**
     * Each value is wrapped in single quotes, so an unset field prints as, for example,
     * Side='null'.
     */
    @Override
    public String toString() {
        return "MessageExtras{" +
                "Data='" + Data + '\'' +
                ", AppName='" + AppName + '\'' +
                ", Event='" + Event + '\'' +
                ", Side='" + Side + '\'' +
                '}';
    }
}
