/*
 * Models one chat entry that can hold text, a voice flag, an image path or in-memory Bitmap, or a
 * second content string, and many constructors each fill a different subset of fields. Only type,
 * content, time, fromSubJid and msgType cross a Parcel. writeToParcel and CREATOR move them in the
 * same order, so every other field comes back as null, false or 0 after a round trip. compareTo
 * orders entries by their parsed time string, while equals and hashCode look only at id and
 * msgType, so ordering and equality answer different questions.
 */
package cn.com.welrovel.translate.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.welrovel.translate.util.DateUtil;

import java.util.Date;

public class ChatMessage implements Parcelable, Comparable<ChatMessage> {
    public static final String IMMESSAGE_KEY = "immessage.key";
    public static final String KEY_TIME = "immessage.time";

    // 成功
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    /**
     * CREATOR reads int, string, string, string, int, matching writeToParcel. A field added to one
     * side must be added at the same position on the other, or every later read shifts.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        public ChatMessage createFromParcel(Parcel source) {
            ChatMessage p = new ChatMessage();
            p.setType(source.readInt());
            p.setContent(source.readString());
            p.setTime(source.readString());
            p.setFromSubJid(source.readString());
            p.setMsgType(source.readInt());

            return p;
        }

        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
    private int type; // 0:收，1：发
    private String content;
    private String content2;
    private String time;
    private String fromSubJid;
    /**
     * msgType starts at 0, and every constructor except the no-argument one overwrites it.
     */
    private int msgType = 0;
    private boolean isVoice = false;
    private String id;
    private String path;
    /**
     * The Bitmap lives only in memory: writeToParcel skips it and toString leaves it out.
     */
    private Bitmap bitmap;
    private boolean isMap;
    /**
     * loadType is set only by setLoadType and by the two constructors that take a trailing
     * loadType argument.
     */
    private int loadType;

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public boolean isMap() {
        return isMap;
    }

    public void setMap(boolean map) {
        isMap = map;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets type to 0 explicitly, the same value the field would default to. CREATOR starts from
     * this constructor and then overwrites type from the parcel.
     */
    public ChatMessage() {
        this.type = 0;
    }

    public ChatMessage(int type, String content, String time, String subJid, int messageType, boolean isVoice) {
        this.type = type;
        this.content = content;
        this.time = time;
        this.fromSubJid = subJid;
        this.msgType = messageType;
        this.isVoice = isVoice;
    }

    /**
     * Leaves type at 0 and id null. Only the constructor that takes type as its first argument
     * sets type.
     */
    public ChatMessage(String content, int messageType) {
        this.content = content;
        this.msgType = messageType;
    }

    public ChatMessage(String time, int messageType, boolean isVoice) {
        this.time = time;
        this.msgType = messageType;
        this.isVoice = isVoice;
    }

    public ChatMessage(String content, String time, int messageType) {
        this.content = content;
        this.time = time;
        this.msgType = messageType;
    }

    /**
     * Takes time before content, the reverse of the three-argument (content, time, messageType)
     * overload. Both are Strings, so a call with them swapped compiles without complaint.
     */
    public ChatMessage(String time, String content, int messageType, boolean isVoice) {
        this.time = time;
        this.content = content;
        this.msgType = messageType;
        this.isVoice = isVoice;
    }
    //发送图片
    public ChatMessage(String id, String time, Bitmap bitmap, int messageType, boolean isVoice) {
        this.time = time;
        this.bitmap = bitmap;
        this.msgType = messageType;
        this.isVoice = isVoice;
        this.id = id;
    }

    public ChatMessage(String content, String time, String withSb, int messageType) {
        this.content = content;
        this.time = time;
        this.msgType = messageType;
        this.fromSubJid = withSb;
    }

    public ChatMessage(String id, String time, String content, int messageType, boolean isVoice) {
        this.time = time;
        this.content = content;
        this.msgType = messageType;
        this.isVoice = isVoice;
        this.id = id;
    }
    //接收图片
    public ChatMessage(String id, String time, String path, int messageType, boolean isMap, boolean isVoice) {
        this.time = time;
        this.msgType = messageType;
        this.isVoice = isVoice;
        this.id = id;
        this.path = path;
        this.isMap  = isMap;

    }
    //接收图片
    public ChatMessage(String id, String time,String path, boolean isMap,  int messageType, boolean isVoice) {
        this.time = time;
        this.msgType = messageType;
        this.isVoice = isVoice;
        this.id = id;
        this.path = path;
        this.isMap  = isMap;
    }
    //接收地图记录
    public  ChatMessage(String id,String time,String content,String content2,int messageType,boolean isVoice){
        this.time = time;
        this.content = content;
        this.msgType = messageType;
        this.isVoice = isVoice;
        this.content2 = content2;
        this.id = id;
    }
    public ChatMessage(String id, String time, String content, int messageType, boolean isVoice, int loadType) {
        this.time = time;
        this.content = content;
        this.msgType = messageType;
        this.isVoice = isVoice;
        this.id = id;
        this.loadType = loadType;
    }

    public ChatMessage(String id, String time, String path, boolean isMap, int messageType, boolean isVoice, int loadType) {
        this.time = time;
        this.msgType = messageType;
        this.isVoice = isVoice;
        this.id = id;
        this.path = path;
        this.isMap  = isMap;
        this.loadType = loadType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFromSubJid() {
        return fromSubJid;
    }

    public void setFromSubJid(String subJid) {
        this.fromSubJid = subJid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int type) {
        this.msgType = type;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only five fields. id, path, bitmap, isMap, isVoice, content2 and loadType are left
     * out, so an unparceled copy has a null id and equals its source only if that id was null too.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeString(this.fromSubJid);
        dest.writeInt(this.msgType);
    }

    /**
     * 对时间进行排序
     */
    public int compareTo(ChatMessage another) {
        // When either time is null the result is 0, so such an entry sorts as equal to everything.
        if (this.getTime() == null || another.getTime() == null)
            return 0;
        int i = 0;
        String mTime, aTime, pattern = null;
        // Two times of exactly 23 characters are parsed whole with the pattern yyyy-MM-dd
        // HH:mm:ss. Any other pair, for example one of 19 characters and one of 23, is cut to its
        // first 19 characters and parsed with a null pattern.
        if (this.getTime().length() == another.getTime().length() && this.getTime().length() == 23) {
            mTime = this.getTime();
            aTime = another.getTime();
            pattern = "yyyy-MM-dd HH:mm:ss";
        } else {
            // substring(0, 19) throws StringIndexOutOfBoundsException for a time shorter than 19
            // characters, so both times must have at least that many in this branch.
            mTime = this.getTime().substring(0, 19);
            aTime = another.getTime().substring(0, 19);
        }
        Date dt1 = DateUtil.str2Date(mTime, pattern);
        Date dt2 = DateUtil.str2Date(aTime, pattern);
        // Equal instants fail both tests and leave i at 0.
        if (dt1.before(dt2)) {
            i = -1;
        } else if (dt2.before(dt1)) {
            i = 1;
        }

        return i;
    }

    @Override
    public String toString() {
        // Leaves out path, bitmap, content2, isMap and loadType.
        return "ChatMessage{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", id='" + id + '\'' +
                ", fromSubJid='" + fromSubJid + '\'' +
                ", msgType=" + msgType +
                ", isVoice=" + isVoice +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessage)) return false;

        ChatMessage that = (ChatMessage) o;

        if (msgType != that.msgType) return false;
        // An entry whose id is not set yet equals only another entry without an id.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals, id (0 while unset) then msgType.
        int result = id != null ? id.hashCode() : 0;
        // Example: a null id and msgType 2 give 31*0+2 = 2.
        result = 31 * result + msgType;
        return result;
    }
}
