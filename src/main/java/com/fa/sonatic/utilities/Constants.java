/*
 * Shared compile-time constants: a client id, request format, type and include values, several
 * integer limits and sizes, and a group of order-by strings, kept together so every caller reads
 * the same literals.
 */
package com.fa.sonatic.utilities;

public class Constants {

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String API_FORMAT = "json";
    public static final String TYPE_SINGLES = "single";
    public static final int LIMIT_TO_FIVE = 5;
    public static final int RESIZE_TO_BLUR = 60;
    public static final int LIST_LIMIT = 30;
    public static final int IMAGE_SIZE_BIG = 600;
    public static final int IMAGE_SIZE_SMALL = 150;

    /**
     * Plain string values grouped by their ORDER_ prefix; nothing here checks that a value is
     * accepted anywhere.
     */
    public static final String INCLUDE_STATS = "stats";
    public static final String ORDER_RELEASE_DATE = "releasedate";
    public static final String ORDER_NAME = "name";
    public static final String ORDER_LISTENS_MONTH = "listens_month";
    public static final String ORDER_LISTENS_TOTAL = "listens_total";
    public static final String ORDER_POPULARITY_TOTAL = "popularity_total";
    public static final String ORDER_POPULARITY_WEEK = "popularity_week";
    public static final String ORDER_POSITION = "track_position";
    public static final String ORDER_RELEVANCE = "relevance";
}
