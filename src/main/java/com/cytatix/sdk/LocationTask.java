/*
 * Base for location searches run as AsyncTask<String, Integer, List<String>>, holding the
 * LocationType and the sender fragment whose campaign supplies the categories and query string.
 * The constructor copies those settings at once, so the fragment and its campaign must be set
 * before a task is built. Subclasses supply executeTask, buildQuery and construct.
 */
package com.cytatix.sdk;

import android.os.AsyncTask;

import java.util.List;

public abstract  class LocationTask  extends AsyncTask<String, Integer, List<String> >{
    private LocationType model = null;
    private CytatixSenderLocationCampaignFragment campaignPageAdapter = null;
    private String categories;
    private String queryString;

    protected abstract void executeTask();
    protected abstract Object buildQuery();
    protected abstract void construct();

    public LocationTask(LocationType model, CytatixSenderLocationCampaignFragment campaignPageAdapter) {
        this.model = model;
        this.campaignPageAdapter = campaignPageAdapter;
        this.loadCampaignSettings();
    }

    private void loadCampaignSettings(){
        categories = campaignPageAdapter.campaign.categories;
        // A campaign without a query string starts the task with an empty string rather than null.
        queryString = campaignPageAdapter.campaign.queryString == null? "":campaignPageAdapter.campaign.queryString ;
    }

    public LocationType getModel() {
        return model;
    }

    public void setModel(LocationType model) {
        this.model = model;
    }

    public CytatixSenderLocationCampaignFragment getCampaignPageAdapter() {
        return campaignPageAdapter;
    }

    public void setCampaignPageAdapter(CytatixSenderLocationCampaignFragment campaignPageAdapter) {
        this.campaignPageAdapter = campaignPageAdapter;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        // "All", in any letter case, restores the campaign's own categories, and any other value
        // is stored as given. The argument must be non-null.
        if(categories.equalsIgnoreCase("All")) {
            this.categories = campaignPageAdapter.campaign.categories;
        }else{
            this.categories = categories;
        }
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }
}
