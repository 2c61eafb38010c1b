/*
 * Holds commission totals for a club and for a partner, together with the names and phone number
 * that identify them. It is a serializable value object with one getter and setter per field and
 * no checks on the values.
 */
package com.allatro.partner.bean;

import java.io.Serializable;

public class WalletProfitData implements Serializable{
    /**
     * Both commission sums are doubles, so totals built by repeated addition carry binary
     * floating-point rounding; for example, 0.1 + 0.2 gives 0.30000000000000004, so round or
     * format the value before showing it.
     */
    private double SumClubCommision;
    private String ClubShopName;
    private String ClubUserName;
    private double SumPartnerCommision;
    private String PartnerPhone;
    private String PartnerRealName;

    public double getSumClubCommision() {
        return SumClubCommision;
    }

    public void setSumClubCommision(double sumClubCommision) {
        SumClubCommision = sumClubCommision;
    }

    public String getClubShopName() {
        return ClubShopName;
    }

    public void setClubShopName(String clubShopName) {
        ClubShopName = clubShopName;
    }

    public String getClubUserName() {
        return ClubUserName;
    }

    public void setClubUserName(String clubUserName) {
        ClubUserName = clubUserName;
    }

    public double getSumPartnerCommision() {
        return SumPartnerCommision;
    }

    public void setSumPartnerCommision(double sumPartnerCommision) {
        SumPartnerCommision = sumPartnerCommision;
    }

    public String getPartnerPhone() {
        return PartnerPhone;
    }

    public void setPartnerPhone(String partnerPhone) {
        PartnerPhone = partnerPhone;
    }

    public String getPartnerRealName() {
        return PartnerRealName;
    }

    public void setPartnerRealName(String partnerRealName) {
        PartnerRealName = partnerRealName;
    }
}
