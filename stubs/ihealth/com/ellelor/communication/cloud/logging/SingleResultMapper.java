/*
 * Stand-in for the iHealth SDK's log message record
 * com.ellelor.communication.cloud.logging.SingleResultMapper (not in the checkout; the name is the
 * one SematextReporter uses): app, environment, SDK, event and device parts built with builders and
 * written out as JSON by SematextReporter.
 */
package com.ellelor.communication.cloud.logging;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SingleResultMapper {
    private final Map<String, Part> parts;

    private SingleResultMapper(Map<String, Part> parts) {
        this.parts = parts;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Part> part : parts.entrySet()) {
                json.put(part.getKey(), part.getValue().toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /** One part of the message: named values, written as a JSON object. */
    public static class Part {
        final Map<String, Object> values = new LinkedHashMap<>();

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    Object v = value.getValue();
                    if (v instanceof List) {
                        JSONArray array = new JSONArray();
                        for (Object item : (List<?>) v) {
                            array.put(item instanceof Part ? ((Part) item).toJson() : item);
                        }
                        v = array;
                    }
                    json.put(value.getKey(), v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }

    public static class Builder {
        private final Map<String, Part> parts = new LinkedHashMap<>();

        public Builder setApp(AppInfo app) {
            parts.put("app", app);
            return this;
        }

        public Builder setEnvironment(EnvironmentInfo environment) {
            parts.put("environment", environment);
            return this;
        }

        public Builder setSdk(SdkInfo sdk) {
            parts.put("sdk", sdk);
            return this;
        }

        public Builder setEvent(EventInfo event) {
            parts.put("event", event);
            return this;
        }

        public Builder setDevice(DeviceInfo device) {
            parts.put("device", device);
            return this;
        }

        public SingleResultMapper build() {
            return new SingleResultMapper(new LinkedHashMap<>(parts));
        }
    }

    public static class AppInfo extends Part {
        public static class Builder {
            private final AppInfo info = new AppInfo();

            public Builder setPackageName(String packageName) {
                info.values.put("packageName", packageName);
                return this;
            }

            public Builder setVersionCode(String versionCode) {
                info.values.put("versionCode", versionCode);
                return this;
            }

            public Builder setVersionName(String versionName) {
                info.values.put("versionName", versionName);
                return this;
            }

            public AppInfo build() {
                return info;
            }
        }
    }

    public static class EnvironmentInfo extends Part {
        public static class Builder {
            private final EnvironmentInfo info = new EnvironmentInfo();

            public Builder setId(String id) {
                info.values.put("id", id);
                return this;
            }

            public Builder setModel(String model) {
                info.values.put("model", model);
                return this;
            }

            public Builder setOsVersion(String osVersion) {
                info.values.put("osVersion", osVersion);
                return this;
            }

            public Builder setCountry(String country) {
                info.values.put("country", country);
                return this;
            }

            public Builder setLanguage(String language) {
                info.values.put("language", language);
                return this;
            }

            public Builder setMemory(String memory) {
                info.values.put("memory", memory);
                return this;
            }

            public Builder setBattery(String battery) {
                info.values.put("battery", battery);
                return this;
            }

            public Builder setNetwork(String network) {
                info.values.put("network", network);
                return this;
            }

            public Builder setWifi(String wifi) {
                info.values.put("wifi", wifi);
                return this;
            }

            public EnvironmentInfo build() {
                return info;
            }
        }
    }

    public static class SdkInfo extends Part {
        public static class Builder {
            private final SdkInfo info = new SdkInfo();

            public Builder setVersion(String version) {
                info.values.put("version", version);
                return this;
            }

            public Builder setDevices(List<DeviceInfo> devices) {
                info.values.put("devices", devices);
                return this;
            }

            public SdkInfo build() {
                return info;
            }
        }
    }

    public static class EventInfo extends Part {
        public static class Builder {
            private final EventInfo info = new EventInfo();

            public Builder setMs(String ms) {
                info.values.put("ms", ms);
                return this;
            }

            public Builder setSv(String sv) {
                info.values.put("sv", sv);
                return this;
            }

            public Builder setAe(String ae) {
                info.values.put("ae", ae);
                return this;
            }

            public EventInfo build() {
                return info;
            }
        }
    }

    public static class DeviceInfo extends Part {
        public static class Builder {
            private final DeviceInfo info = new DeviceInfo();

            public Builder setType(String type) {
                info.values.put("type", type);
                return this;
            }

            public Builder setMac(String mac) {
                info.values.put("mac", mac);
                return this;
            }

            public Builder setSuccessTimes(String successTimes) {
                info.values.put("successTimes", successTimes);
                return this;
            }

            public Builder setFailedTimes(String failedTimes) {
                info.values.put("failedTimes", failedTimes);
                return this;
            }

            public Builder setRetryTimes(String retryTimes) {
                info.values.put("retryTimes", retryTimes);
                return this;
            }

            public DeviceInfo build() {
                return info;
            }
        }
    }
}
