/*
 * Models the fields of an issue to be created: a project reference, a summary, a description and
 * an issue type, each exposed through plain getters and setters and printed by toString.
 */
package com.gartabex.data.jira;

import lib.common.util.log.DebugLog;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Fields {

	@SerializedName("description")
	public String description;

	@SerializedName("issuetype")
	public Map issuetype;

	@SerializedName("project")
	public Map project;

	@SerializedName("summary")
	public String summary;

	/**
	 * The project map comes from DebugLog.mapOf called with "key" and projectId. The issuetype map
	 * is a HashMap whose only entry, "id", holds the type number as text, so 10 becomes "10".
	 */
	public Fields(String projectId, String summary, String description, int issueTypeId) {
		this.project = DebugLog.mapOf("key", projectId);
		this.summary = summary;
		this.description = description;
		Map<String, String> issue = new HashMap<>();
		issue.put("id", String.valueOf(issueTypeId));
		this.issuetype = issue;
	}

	public String getDescription() {
		return description;
	}

	public Map getIssuetype() {
		return issuetype;
	}

	public Map getProject() {
		return project;
	}

	public String getSummary() {
		return summary;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIssuetype(Map issuetype) {
		this.issuetype = issuetype;
	}

	public void setProject(Map project) {
		this.project = project;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	@Override
	public String toString() {
		return "Fields{project=" + this.project + ", summary=\'" + this.summary + '\'' + ", description=\'" + this
				.description + '\'' + ", issuetype=" + this.issuetype + '}';
	}
}
