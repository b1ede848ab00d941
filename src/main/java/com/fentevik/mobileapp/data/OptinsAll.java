/*
 * Gson model of one opt-in entry. id, type, tag, internal and agent map to typed fields, while
 * context, filters and extra are typed Object, so any JSON shape is accepted as generic maps,
 * lists or values. isChecked has no annotations and is kept locally as text next to the parsed
 * data.
 */
package com.fentevik.mobileapp.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptinsAll
{
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("tag")
    @Expose
    private String tag;
    /**
     * Because this field is typed Object, callers must check its runtime type before use; the same
     * holds for filters and extra.
     */
    @SerializedName("context")
    @Expose
    private Object context;
    @SerializedName("filters")
    @Expose
    private Object filters;
    @SerializedName("extra")
    @Expose
    private Object extra;
    @SerializedName("internal")
    @Expose
    private String internal;
    @SerializedName("agent")
    @Expose
    private String agent;
    /**
     * Starts as an empty string, not null, so getIsChecked returns null only after setIsChecked is
     * given null. A Gson built with excludeFieldsWithoutExposeAnnotation ignores this field.
     */
    private String isChecked = "";

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public Object getFilters() {
        return filters;
    }

    public void setFilters(Object filters) {
        this.filters = filters;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getInternal() {
        return internal;
    }

    public void setInternal(String internal) {
        this.internal = internal;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getIsChecked()
    {
        return isChecked;
    }

    public void setIsChecked(String isChecked)
    {
        this.isChecked = isChecked;
    }
}
