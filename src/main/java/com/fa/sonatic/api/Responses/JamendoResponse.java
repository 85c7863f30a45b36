package com.fa.sonatic.api.Responses;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape of every Jamendo answer: headers, then the results, which the callers map onto the
 * models with ObjectMapper.convertValue.
 */
public class JamendoResponse {

    private Headers headers;
    private List<Object> results;

    public List<Object> getResults() {
        return results;
    }

    /**
     * The results mapped onto a model, in the order the API sent them.
     */
    public <T> List<T> getResults(Class<T> type) {
        ObjectMapper mapper = new ObjectMapper();
        List<T> mapped = new ArrayList<>();
        for (Object result : results) {
            mapped.add(mapper.convertValue(result, type));
        }
        return mapped;
    }

    public static class Headers {
        private String status;
        private int code;
        private String error_message;
        private int results_count;
    }
}
