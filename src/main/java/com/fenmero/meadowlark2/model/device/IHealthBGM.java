/*
 * An iHealth glucose meter that also carries details of the test-strip bottle in use: code, bottle
 * id, expiry and strips left, all JSON-mapped. setTestStrip replaces the whole strip record at
 * once.
 */
package com.fenmero.meadowlark2.model.device;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.Instant;

public final class IHealthBGM extends IHealthDevice {

    /**
     * A non-static inner class, so each instance is bound to an enclosing meter, as setTestStrip
     * provides.
     */
    public final class TestStrip {

        @JsonProperty("bottleID") private String bottleID;
        @JsonProperty("code") private String code;
        /**
         * Expiry is held in epoch seconds and converted to and from millis by its accessors.
         */
        @JsonProperty("expirationTimestamp") private long expirationTimestamp;
        @JsonProperty("remainingNum") private int remainingNum;

        public String getBottleID() { return bottleID; }

        public String getCode() { return code; }

        public Instant getExpirationTime() {
            return new Instant(expirationTimestamp * 1000L);
        }

        public int getRemainingNum() { return remainingNum; }

        public void setExpirationTime(Instant time) {
            // Whole seconds only; milliseconds below a second are lost.
            this.expirationTimestamp = time.getMillis() / 1000L;
        }

        public TestStrip(String code, String bottleID, Instant expiration, int remainingNum) {
            this.code = code;
            this.bottleID =  bottleID;
            this.setExpirationTime(expiration);
            this.remainingNum = remainingNum;
        }

        public TestStrip() { }

    }

    @JsonProperty("testStrip")
    private TestStrip testStrip;

    public TestStrip getTestStrip() { return testStrip; }

    /**
     * Replaces any earlier strip rather than updating fields of the old one.
     */
    public void setTestStrip(String code, String bottleID, Instant expiration, int remainingNum) {
        this.testStrip = new TestStrip(code, bottleID, expiration, remainingNum);
    }

    /**
     * The parent constructor also derives the MAC address from deviceId.
     */
    public IHealthBGM(String deviceId, String name) { super(deviceId, name); }

    public IHealthBGM() { }
}
