package com.melvalia.videos.modal;

/**
 * A `redeem_points` document (field names as in AppUtils.RedeemPoints); id is the document id,
 * set after toObject.
 */
public class RedeemPoints {

    public String id, userEmail, paymentMethod, paymentId;
    public long points, requestedOn;
    public float amount;
    public boolean isPaid;

    public RedeemPoints() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPoints() {
        return points;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public float getAmount() {
        return amount;
    }

    public long getRequestedOn() {
        return requestedOn;
    }

    public boolean isPaid() {
        return isPaid;
    }
}
