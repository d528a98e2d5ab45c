/*
 * Holds one record as a flat set of strings, ints and two doubles, each with a plain getter and
 * setter that does no checks. It is the element type of the lists in the cache-message, collect
 * and both history results, and the single Data value of the by-id result, so a field added here
 * shows up in all of them. toString prints every field and quotes the string ones.
 */
package cn.com.welrovel.translate.bean;

public class DataStrId {


    /**
     * Id is a String, whereas ManagerId and VisitorId are ints, so the two kinds cannot be
     * compared without a conversion.
     */
    private String Id;
    private String InputDate;
    /**
     * IsSend, Status and the other ints read 0 until set, so an unset value looks the same as a
     * real 0.
     */
    private int IsSend;
    private int ManagerId;
    private int Status;
    private int VisitorId;

    private String ManagerName;
    private String OsId;
    private String Path;
    private String Position;
    private String ReplyDate;
    private String Result;
    private String ResultCode;
    private String Source;
    private String SourceCode;
    /**
     * Type is a String here, unlike the int type field of ChatMessage.
     */
    private String Type;
    private String VisitorName;
    /**
     * Lat and Lng read 0.0 until set, which cannot be told apart from a value really set to 0.0.
     */
    private double Lat;
    private double Lng;
    private String Media;


    /**
     * Media and MediaStr are separate strings, and neither setter touches the other.
     */
    private String MediaStr;

    public String getMediaStr() {
        return MediaStr;
    }

    public void setMediaStr(String mediaStr) {
        MediaStr = mediaStr;
    }

    public String getMedia() {
        return Media;
    }

    public void setMedia(String media) {
        Media = media;
    }

    public String getSourceCode() {
        return SourceCode;
    }

    public void setSourceCode(String sourceCode) {
        SourceCode = sourceCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getInputDate() {
        return InputDate;
    }

    public void setInputDate(String inputDate) {
        InputDate = inputDate;
    }

    public int getIsSend() {
        return IsSend;
    }

    public void setIsSend(int isSend) {
        IsSend = isSend;
    }

    public int getManagerId() {
        return ManagerId;
    }

    public void setManagerId(int managerId) {
        ManagerId = managerId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getVisitorId() {
        return VisitorId;
    }

    public void setVisitorId(int visitorId) {
        VisitorId = visitorId;
    }

    public String getManagerName() {
        return ManagerName;
    }

    public void setManagerName(String managerName) {
        ManagerName = managerName;
    }

    public String getOsId() {
        return OsId;
    }

    public void setOsId(String osId) {
        OsId = osId;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getReplyDate() {
        return ReplyDate;
    }

    public void setReplyDate(String replyDate) {
        ReplyDate = replyDate;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getVisitorName() {
        return VisitorName;
    }

    public void setVisitorName(String visitorName) {
        VisitorName = visitorName;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numeric ones are not, so a null string
        // prints as 'null'.
        return "DataStrId{" +
                "Id='" + Id + '\'' +
                ", InputDate='" + InputDate + '\'' +
                ", IsSend=" + IsSend +
                ", ManagerId=" + ManagerId +
                ", Status=" + Status +
                ", VisitorId=" + VisitorId +
                ", ManagerName='" + ManagerName + '\'' +
                ", OsId='" + OsId + '\'' +
                ", Path='" + Path + '\'' +
                ", Position='" + Position + '\'' +
                ", ReplyDate='" + ReplyDate + '\'' +
                ", Result='" + Result + '\'' +
                ", ResultCode='" + ResultCode + '\'' +
                ", Source='" + Source + '\'' +
                ", SourceCode='" + SourceCode + '\'' +
                ", Type='" + Type + '\'' +
                ", VisitorName='" + VisitorName + '\'' +
                ", Lat=" + Lat +
                ", Lng=" + Lng +
                ", Media='" + Media + '\'' +
                ", MediaStr='" + MediaStr + '\'' +
                '}';
    }
}
