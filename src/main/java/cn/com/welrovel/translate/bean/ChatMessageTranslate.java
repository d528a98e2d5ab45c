/*
 * Models a translation chat entry that holds text, a voice flag, raw voice bytes, a media string
 * and a file path. As in ChatMessage, only type, content, time, fromSubJid and msgType are
 * parceled, and compareTo orders entries by their time string using the same two-branch parsing.
 * equals and hashCode use id, msgType and isVoice, so a voice entry and a text entry that share an
 * id stay distinct.
 */
package cn.com.welrovel.translate.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.welrovel.translate.util.DateUtil;

import java.util.Date;

//消息的javabean 其中isVoice用于标示该文字是否用于语音转话
public class ChatMessageTranslate implements Parcelable, Comparable<ChatMessageTranslate> {
    /**
     * Reads fields in the order writeToParcel writes them: int, three strings, int.
     */
    public static final Parcelable.Creator<ChatMessageTranslate> CREATOR = new Parcelable.Creator<ChatMessageTranslate>() {
        public ChatMessageTranslate createFromParcel(Parcel source) {
            ChatMessageTranslate p = new ChatMessageTranslate();
            p.setType(source.readInt());
            p.setContent(source.readString());
            p.setTime(source.readString());
            p.setFromSubJid(source.readString());
            p.setMsgType(source.readInt());
            return p;
        }

        public ChatMessageTranslate[] newArray(int size) {
            return new ChatMessageTranslate[size];
        }
    };
    private int msgType = 0;
    private boolean isVoice = false;
    private  String id;
    private String content;
    private  String media;
    private  String path;
    /**
     * No constructor here takes type or fromSubJid; they are set only through their setters or by
     * CREATOR.
     */
    private int type; // 0:收，1：发
    private String time;
    private String fromSubJid;
    /**
     * voiceByte is not parceled, so a copy made through CREATOR has null bytes.
     */
    private byte[] voiceByte;

    /**
     * Returns the stored array itself, so writes into it change this message's bytes.
     */
    public  byte[] getVoiceByte() {
        return voiceByte;
    }
    public String getMedia() {
        return media;
    }
    public void setMedia(String media){
        this.media = media;
    }
    public  void setVoiceByte(byte[] voiceByte) {
        this.voiceByte = voiceByte;
    }
    /**
     * Declared below the accessors but behaves like any other field. It is not parceled.
     */
    private int loadType;


    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }

    public String getFromSubJid() {
        return fromSubJid;
    }

    public void setFromSubJid(String fromSubJid) {
        this.fromSubJid = fromSubJid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * CREATOR builds from this empty constructor and then applies the setters.
     */
    public ChatMessageTranslate() {
    }

    public ChatMessageTranslate(String id, String content, String time, boolean isVoice, int loadType, int msgType) {
        this.id = id;
        this.content = content;
        this.time = time;
        // isVoice is compared by equals and hashCode.
        this.isVoice = isVoice;
        this.loadType = loadType;
        this.msgType = msgType;
    }

    public ChatMessageTranslate(boolean isVoice, String id, String time, String content, int loadType, int msgType,String path, byte[] voiceByte, String media) {
        this.isVoice = isVoice;
        this.id = id;
        this.time = time;
        this.loadType = loadType;
        this.msgType = msgType;
        this.content = content;
        this.voiceByte = voiceByte;
        this.media = media;
        this.path = path;
    }
    /**
     * Same as the nine-argument constructor except that path stays null.
     */
    public ChatMessageTranslate(boolean isVoice, String id, String time, String content, int loadType, int msgType,byte[] voiceByte, String media) {
        this.isVoice = isVoice;
        this.id = id;
        this.time = time;
        this.loadType = loadType;
        this.msgType = msgType;
        this.content = content;
        this.voiceByte = voiceByte;
        this.media = media;
    }
    /**
     * Takes path before msgType, unlike the nine-argument overload, and leaves media null.
     */
    public ChatMessageTranslate(boolean isVoice, String id, String time, String content, int loadType, String path, int msgType, byte[] voiceByte) {
        this.isVoice = isVoice;
        this.id = id;
        this.time = time;
        this.loadType = loadType;
        this.msgType = msgType;
        this.content = content;
        this.voiceByte = voiceByte;
        this.path = path;
    }
    @Override
    public int compareTo(ChatMessageTranslate another) {
        if (this.getTime() == null || another.getTime() == null)
            return 0;
        int i = 0;
        String mTime, aTime, pattern = null;
        // Two 23-character times are parsed whole with yyyy-MM-dd HH:mm:ss. A 19-character and a
        // 23-character time, for example, are both cut to 19 characters and parsed with a null
        // pattern.
        if (this.getTime().length() == another.getTime().length() && this.getTime().length() == 23) {
            mTime = this.getTime();
            aTime = another.getTime();
            pattern = "yyyy-MM-dd HH:mm:ss";
        } else {
            // A time shorter than 19 characters makes substring throw
            // StringIndexOutOfBoundsException here.
            mTime = this.getTime().substring(0, 19);
            aTime = another.getTime().substring(0, 19);
        }
        Date dt1 = DateUtil.str2Date(mTime, pattern);
        Date dt2 = DateUtil.str2Date(aTime, pattern);
        // Equal instants leave i at 0. That can happen for two entries that equals calls
        // different, since equals ignores time.
        if (dt1.before(dt2)) {
            i = -1;
        } else if (dt2.before(dt1)) {
            i = 1;
        }

        return i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isVoice and id are not written, so an unparceled copy has isVoice false and a null id,
        // and it equals its source only if the source had those values too.
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeString(this.fromSubJid);
        dest.writeInt(this.msgType);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatMessageTranslate)) return false;

        ChatMessageTranslate that = (ChatMessageTranslate) o;

        // isVoice is checked first, so a voice entry never equals a text entry, whatever their
        // ids.
        if (isVoice != that.isVoice) return false;
        if (msgType != that.msgType) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: id (0 while unset), msgType, then isVoice as 1 or 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + msgType;
        // Example: a null id, msgType 1 and isVoice true give (31*0+1)*31+1 = 32.
        result = 31 * result + (isVoice ? 1 : 0);
        return result;
    }


}
