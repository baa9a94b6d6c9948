package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One favourite template, a row of the favoritelist table (the template id is the key).
 */
@Entity(tableName = "favoritelist")
public class FavoriteItem {
    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "code")
    private String code;

    @ColumnInfo(name = "group")
    private String group;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "no_of_image")
    private String resImageNum;

    @ColumnInfo(name = "thumb_link")
    private String thumbLink;

    @ColumnInfo(name = "video_link")
    private String videoLink;

    @ColumnInfo(name = "zip_link")
    private String zipLink;

    @ColumnInfo(name = "template_json")
    private String templateJson;

    @ColumnInfo(name = "category")
    private String category;

    @ColumnInfo(name = "user_name")
    private String userName;

    @ColumnInfo(name = "created")
    private int created;

    @ColumnInfo(name = "views")
    private int views;

    @ColumnInfo(name = "premium")
    private boolean premium;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getResImageNum() {
        return resImageNum;
    }

    public void setResImageNum(String resImageNum) {
        this.resImageNum = resImageNum;
    }

    public String getThumbLink() {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getZipLink() {
        return zipLink;
    }

    public void setZipLink(String zipLink) {
        this.zipLink = zipLink;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public boolean getPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
