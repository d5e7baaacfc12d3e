package com.cytatix.sdk;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Recognises Cytatix link forms and builds send-instance URLs.
 */
public class CytatixTextUtils
{
    // All possible full and shortened pseudo-Cytatix URLs
    private static String universalCytatixUrlRegex = "((http(s)?://)?|)((s\\.)?|(lp\\.)?|(lpsandbox\\.)?|)(shortlink|landing)\\.example(/([a-zA-Z0-9_-]{22})(.+?)\\Qim_end=1\\E|/[0-9a-zA-Z_-]{0,100}/[0-9a-zA-Z_-]{0,8})";

    // Shortened Cytatix URLs
    private static String shortenedCytatixUrlRegex = "((http(s)?://)?|)((s\\.)?|)shortlink\\.example/[0-9a-zA-Z_-]{0,100}/[0-9a-zA-Z_-]{0,8}";

    // Full legacy Cytatix URLs
    private static String fullLegacyCytatixUrlRegex = "http(s)?://((lp\\.)?|(lpsandbox\\.)?)landing.example/([a-zA-Z0-9_-]{22})(.+?)\\Qim_end=1\\E";

    // The above regex strings precompiled into patterns
    public static Pattern universalCytatixUrlPattern = Pattern.compile(universalCytatixUrlRegex);
    /**
     * The final path segment, up to 8 characters, is read as the send instance id.
     */
    public static Pattern shortenedCytatixUrlPattern = Pattern.compile(shortenedCytatixUrlRegex);
    /**
     * Requires a 22-character id segment and a trailing im_end=1 marker.
     */
    public static Pattern fullLegacyCytatixUrlPattern = Pattern.compile(fullLegacyCytatixUrlRegex);

    // Checks the passed-in string against the legacy pattern
    public static boolean isLegacyUrl(String urlString) {
        if(TextUtils.isEmpty(urlString)) { return false; }

        // Return true if it matches the pattern
        return fullLegacyCytatixUrlPattern.matcher(urlString).find();
    }


    /**
     * The shortened form is tested first and yields the last path segment; a path ending in
     * /abc/Xy12 gives Xy12. The legacy form yields its sender_fid query value. Empty or unmatched
     * input returns null.
     */
    public static String getSendInstanceIdFromCytatixUrl(String urlString)
    {
        String sendInstanceFid = null;
        if(TextUtils.isEmpty(urlString)) { return null; }
            
        Uri uri = Uri.parse(urlString);

        // Shortened Url
        if (shortenedCytatixUrlPattern.matcher(urlString).find())
        {
            sendInstanceFid = uri.getLastPathSegment();
        }

        // Full Legacy Url
        else if(fullLegacyCytatixUrlPattern.matcher(urlString).find())
        {
            sendInstanceFid = uri.getQueryParameter("sender_fid");
        }

        return sendInstanceFid;

    }
    
    /* For a given Campaign and sendInstanceFid,
     *  if the pendingUrl is unspecified; we create a new one
     */
    public static String getUrlStringForCampaignSendInstance(Campaign campaign, String sendInstanceFid, String urlString)
    {
        // A missing fid gets a fresh id. A non-empty campaign.sendUrl is treated as a shortened
        // base and gains "/fid".
        String builtString;
        if(TextUtils.isEmpty(sendInstanceFid)) {
                sendInstanceFid = IDM_Event.newId();
        }
        
        // Use pendingUrl if it exists or else base it off of the url that was passed in.
        builtString = campaign.sendUrl;
        // Otherwise urlString is extended. With no query it gains ?sender_fid=F&im_end=1; with a
        // query, each parameter is appended only if it is absent. Empty input is returned
        // unchanged.
        if(TextUtils.isEmpty(builtString)) {
            builtString  = urlString;
            if( !TextUtils.isEmpty(builtString)) {
                Uri uri = Uri.parse(urlString);
                // Is there a query already? if not let's construct one with our sender_fid. otherwise just append to existing one.
                if (TextUtils.isEmpty(uri.getQuery())) {
                    // A URL ending in "?" has an empty query, so it only gains the parameters, not
                    // a second "?".
                    if (urlString.charAt(urlString.length()-1) != '?')
                        builtString = builtString.concat("?");
                    builtString  = builtString.concat("sender_fid=" + sendInstanceFid);
                    builtString  = builtString.concat("&im_end=1");
                } else {
                    // append sendInstanceFid
                    if (builtString.contains("sender_fid=") == false)
                        builtString = builtString.concat("&sender_fid=" + sendInstanceFid);

                    // Append end tag
                    if (builtString.contains("im_end=1") == false)
                        builtString = builtString.concat("&im_end=1");
                }
            }
        } else {
            // Append sendInstanceFid to shortened Url
            if(sendInstanceFid != null)
                builtString = builtString + "/" + sendInstanceFid;
        }
        
        
        return builtString;
    }


    /*
     * Utility to lowercase a null safe string.
     */
    public static String toLowercase(String someString) {
        // Null passes through instead of throwing.
        if (someString != null)
            return someString.toLowerCase();
        else
            return null;
    }

    /*
     * Strips html tags from a string to unescape such
     * content.
     */
    public static String htmlUnescape(String someString) {
        // Html.fromHtml drops tags and decodes entities. Null passes through.
        if(someString != null)
            //remove the html tags
            return Html.fromHtml(someString).toString();
        else
            return someString;

    }


}
