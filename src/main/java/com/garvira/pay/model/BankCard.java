/*
 * Holds one card bound to the wallet as public string fields. listFromJson builds cards from the
 * gateway's agreement_list and fills each one through fromJson. The class implements Parcelable so
 * a card can travel between screens in an Intent. The Parcel constructor and writeToParcel must
 * keep the same field order, because a Parcel is read back strictly in sequence.
 */
package com.garvira.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A card bound to the wallet (an entry of the gateway's agreement list), passed between the pay
 * screens.
 */
public class BankCard implements Parcelable {
    public String bankName;
    /** The card number as the gateway gives it. */
    public String cardNo;
    /** Last four digits of {@link #cardNo}. */
    public String cardTail;
    /** "0" debit, "1" credit. */
    public String cardType;
    public String cardLength;
    public String bankCode;
    public String bindMob;
    public String valiDate;
    public String cvv2;
    /** The binding agreement number. */
    public String noAgree;

    public BankCard() {
    }

    static BankCard fromJson(JSONObject json) {
        BankCard card = new BankCard();
        card.bankName = json.optString("bank_name");
        card.cardNo = json.optString("card_no");
        // optString gives "" for a missing key, so cardNo is never null here. A number longer than
        // four characters keeps its last four: "6222021234567890" gives "7890". A shorter number
        // is kept whole.
        card.cardTail = card.cardNo.length() > 4 ? card.cardNo.substring(card.cardNo.length() - 4) : card.cardNo;
        card.cardType = json.optString("card_type");
        card.cardLength = json.optString("card_length");
        card.bankCode = json.optString("bank_code");
        card.bindMob = json.optString("bind_mob");
        card.valiDate = json.optString("vali_date");
        card.cvv2 = json.optString("cvv2");
        card.noAgree = json.optString("no_agree");
        return card;
    }

    /** The cards of an agreement-query reply ("agreement_list"), in order; empty when none. */
    public static ArrayList<BankCard> listFromJson(JSONObject reply) {
        ArrayList<BankCard> cards = new ArrayList<BankCard>();
        if (reply == null) {
            return cards;
        }
        JSONArray list = reply.optJSONArray("agreement_list");
        // The gateway may send the list as a string holding JSON. In that case it is parsed here,
        // and a missing or unparsable value returns the empty list.
        if (list == null) {
            try {
                list = new JSONArray(reply.optString("agreement_list"));
            } catch (Exception e) {
                return cards;
            }
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            if (item != null) {
                cards.add(fromJson(item));
            }
        }
        return cards;
    }

    /**
     * These reads must match writeToParcel one for one. A field added to only one of the two
     * shifts every later value.
     */
    protected BankCard(Parcel in) {
        bankName = in.readString();
        cardNo = in.readString();
        cardTail = in.readString();
        cardType = in.readString();
        cardLength = in.readString();
        bankCode = in.readString();
        bindMob = in.readString();
        valiDate = in.readString();
        cvv2 = in.readString();
        noAgree = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(cardNo);
        dest.writeString(cardTail);
        dest.writeString(cardType);
        dest.writeString(cardLength);
        dest.writeString(bankCode);
        dest.writeString(bindMob);
        dest.writeString(valiDate);
        dest.writeString(cvv2);
        dest.writeString(noAgree);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    public static final Creator<BankCard> CREATOR = new Creator<BankCard>() {
        @Override
        public BankCard createFromParcel(Parcel in) {
            return new BankCard(in);
        }

        @Override
        public BankCard[] newArray(int size) {
            return new BankCard[size];
        }
    };
}
