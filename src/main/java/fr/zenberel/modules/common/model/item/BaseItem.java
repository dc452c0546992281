package fr.zenberel.modules.common.model.item;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * An item of the CMS. Its JSON "type" names its kind (DynamicType): "ARTICLE" gives an Article, a
 * missing or other type a BaseItem.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = BaseItem.class)
@JsonSubTypes(@JsonSubTypes.Type(value = Article.class, name = "ARTICLE"))
public class BaseItem implements Serializable {

    private long id;
    private String name;
    private String description;
    private double latitude;
    private double longitude;
    private ItemAddress address;
    private DateTime publishDate;
    /**
     * The page the item opens.
     */
    private String url;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * An item without coordinates has 0 for both.
     */
    public boolean hasPosition() {
        return latitude != 0 || longitude != 0;
    }

    @Nullable
    public ItemAddress getAddress() {
        return address;
    }

    @Nullable
    public DateTime getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }
}
