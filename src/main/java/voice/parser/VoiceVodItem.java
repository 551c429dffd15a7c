/*
 * Holds one flat record in public mutable fields: a nullable Long id, thirteen strings, six int
 * counters and four long values. The record is filled either all at once by the positional
 * constructor or one field at a time after the empty constructor, and toString renders it.
 */
package voice.parser;

public final class VoiceVodItem{
    /**
     * Boxed, so unlike the primitive fields it can stay null.
     */
    public Long id;
    public String mid;
    public String appid;
    public String uuid;
    public String name;
    public String year;
    public String letter;
    public String desc;
    public String content;
    public String director;
    public String actor;
    public String img;
    public String queryName;
    public String queryActorDirector;
    public int nameLen;
    public int sort;
    public int score;
    public int hit;
    public int videosNum;
    public int videosTotal;
    public long newestAt;
    public long updatedAt;
    public long createdAt;
    public long hitUpdatedAt;

    /**
     * Takes all 24 values positionally, in declaration order, and stores each in its like-named
     * field; adjacent parameters share types, so swapped arguments still compile and land in the
     * wrong field.
     */
    public VoiceVodItem(Long id, String mid, String appid, String uuid, String name, String year, String letter, String desc, String content, String director, String actor, String img, String queryName, String queryActorDirector, int nameLen, int sort, int score, int hit, int videosNum, int videosTotal, long newestAt, long updatedAt, long createdAt, long hitUpdatedAt) {
        this.id = id;
        this.mid = mid;
        this.appid = appid;
        this.uuid = uuid;
        this.name = name;
        this.year = year;
        this.letter = letter;
        this.desc = desc;
        this.content = content;
        this.director = director;
        this.actor = actor;
        this.img = img;
        this.queryName = queryName;
        this.queryActorDirector = queryActorDirector;
        this.nameLen = nameLen;
        this.score = score;
        this.sort = sort;
        this.hit = hit;
        this.videosNum = videosNum;
        this.videosTotal = videosTotal;
        this.newestAt = newestAt;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.hitUpdatedAt = hitUpdatedAt;
    }
    /**
     * Lists every field in declaration order; string fields are wrapped in single quotes, so a
     * null shows as 'null', while id and the numeric fields print bare.
     */
    @Override
    public String toString() {
        return "VoiceVodItem{" +
                "id=" + id +
                ", mid='" + mid + '\'' +
                ", appid='" + appid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", year='" + year + '\'' +
                ", letter='" + letter + '\'' +
                ", desc='" + desc + '\'' +
                ", content='" + content + '\'' +
                ", director='" + director + '\'' +
                ", actor='" + actor + '\'' +
                ", img='" + img + '\'' +
                ", queryName='" + queryName + '\'' +
                ", queryActorDirector='" + queryActorDirector + '\'' +
                ", nameLen=" + nameLen +
                ", sort=" + sort +
                ", score=" + score +
                ", hit=" + hit +
                ", videosNum=" + videosNum +
                ", videosTotal=" + videosTotal +
                ", newestAt=" + newestAt +
                ", updatedAt=" + updatedAt +
                ", createdAt=" + createdAt +
                ", hitUpdatedAt=" + hitUpdatedAt +
                '}';
    }

    /**
     * Leaves every reference null and every int and long at 0 until callers assign the fields
     * directly.
     */
    public VoiceVodItem() {}
}
