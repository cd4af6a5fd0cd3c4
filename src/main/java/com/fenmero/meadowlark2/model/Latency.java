package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * One latency metric for one HTTP request, serialized by Jackson. Platform, metric name and metric
 * type are fixed defaults sent with every instance.
 */
public class Latency {

    @JsonProperty(value = "platform")
    private String platform = "android";

    @JsonProperty(value = "metric_name")
    private String metricName = "mobile_device_latency";

    @JsonProperty(value = "metric_type")
    private String metricType = "gauge";

    // Individual metric details
    @JsonProperty(value = "deviceid")
    private String deviceId;

    @JsonProperty(value = "api")
    private String api;

    @JsonProperty(value = "subsystem")
    private String subsystem;

    @JsonProperty(value = "timestamp")
    private long timestamp;

    @JsonProperty(value = "metric_value")
    private long latency;

    @JsonProperty(value = "id")
    private String traceId;

    @JsonProperty(value = "reqsize")
    private long requestSize;

    @JsonProperty(value = "respsize")
    private long responseSize;

    @JsonProperty(value = "statuscode")
    private int statusCode; // http status code


    public Latency() {
        // For jackson
    }

    public String getAPI() {
        return api;
    }

    public String getDeviceid() {
        return deviceId;
    }

    public long getLatency() {
        return latency;
    }

    public long getRequestSize() {
        return requestSize;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTraceid() {
        return traceId;
    }

    /**
     * Constructor for building a single metric.
     *
     * @param deviceId Device id.
     * @param api The API.
     * @param subsystem The type of traffic.
     * @param timestamp Timestamp of the request.
     * @param latency HTTP request latency.
     * @param requestSize HTTP request size.
     * @param responseSize HTTP response size.
     * @param statusCode HTTP status code.
     */
    public Latency(String deviceId, String api, String subsystem, long timestamp, long latency, long requestSize,
            long responseSize, int statusCode) {
        this.deviceId = deviceId;
        this.api = api;
        this.subsystem = subsystem;
        this.timestamp = timestamp;
        this.latency = latency;
        // Each metric built here gets a fresh random id. The Jackson constructor leaves it null
        // unless the JSON supplies "id".
        this.traceId = UUID.randomUUID().toString(); // Random trace id for this metric.
        this.requestSize = requestSize;
        this.responseSize = responseSize;
        this.statusCode = statusCode;
    }

}
