/*
 * Holds one order as received: status codes and texts, several money amounts, shop and partner
 * names, time strings, and a list of product lines in OrderDetailsBean. It does no calculation or
 * validation; each getter returns its field and each setter overwrites it. Being Serializable lets
 * a whole deal, with its lines, go into an Intent extra or a Bundle.
 */
package com.allatro.partner.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable works only because every field is a primitive, a String or a List of
 * OrderDetailsBean, and all of those serialize. A new field of another type must also be
 * Serializable.
 */
public class WalletDealData implements Serializable {

    /**
     * When parsed by field name, the capitalised names must match the response keys exactly. A key
     * missing from the response leaves the field at its Java default: null for strings and the
     * list, 0 for ints and doubles.
     */
    private String Message;
    private String OrderCode;
    /**
     * OrderStatus is a numeric code; OrderStatusDesc and MiniStatusDesc are separate text fields.
     * Nothing here keeps the code and the texts in step.
     */
    private int OrderStatus;
    private String OrderStatusDesc;
    /**
     * The Is* fields are ints, not booleans, so callers compare numbers. An absent key reads as 0.
     */
    private int IsShowPlatformOrderCancel;
    private int IsShowPlatformDeliverGoods;
    private String MiniStatusDesc;
    /**
     * Money is held as double, so sums pick up binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004. Round or format to two places before showing or comparing amounts.
     */
    private double TotalMoney;
    private double OrderTotalMoney;
    /**
     * TotalMoney, OrderTotalMoney and FinalTotalMoney are stored side by side. None is derived
     * from the others here, and nothing checks that they agree.
     */
    private double FinalTotalMoney;
    private double ClubCommision;
    private String ClubShopName;
    private String ClubUserName;
    private double ClubMoney;
    private double PartnerMoney;
    private double PlatformMoney;
    private double SupplierMoney;
    /**
     * Times are kept as the strings received and are never parsed here, so any sorting or
     * comparison has to parse them first.
     */
    private String CreateTime;
    private String PayType;
    private String PayTime;
    private String SettlementTime;
    private String SettlementTradeCode;
    private String DistributionOrderSource;
    private int IsHaveAfterSale;
    /**
     * The spellings ClubCommision and PartnerCommision must stay as they are to match the keys
     * when read by field name.
     */
    private double PartnerCommision;
    private double AmountCollectedMoney;
    private int IsSupplierSelfSupport;
    private String CustomerUserName;
    private String PartnerPhone;
    private String PartnerRealName;
    private String CompleteTime;
    /**
     * Null when the response has no OrderDetails key, so check for null before iterating.
     */
    private List<OrderDetailsBean> OrderDetails;
    private int ProofStatus;

    /**
     * OrderCode identifies the whole order; each detail line carries its own SubOrderCode.
     */
    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getSettlementTradeCode() {
        return SettlementTradeCode;
    }

    public void setSettlementTradeCode(String SettlementTradeCode) {
        this.SettlementTradeCode = SettlementTradeCode;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }

    public String getCustomerUserName() {
        return CustomerUserName;
    }

    public void setCustomerUserName(String CustomerUserName) {
        this.CustomerUserName = CustomerUserName;
    }

    /**
     * Returns the stored value as is. Nothing here computes it from TotalMoney or any other
     * amount.
     */
    public double getFinalTotalMoney() {
        return FinalTotalMoney;
    }

    public void setFinalTotalMoney(double FinalTotalMoney) {
        this.FinalTotalMoney = FinalTotalMoney;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public double getOrderTotalMoney() {
        return OrderTotalMoney;
    }

    public void setOrderTotalMoney(double OrderTotalMoney) {
        this.OrderTotalMoney = OrderTotalMoney;
    }

    /**
     * ProofStatus is a plain int with no description field beside it.
     */
    public int getProofStatus() {
        return ProofStatus;
    }

    public void setProofStatus(int ProofStatus) {
        this.ProofStatus = ProofStatus;
    }

    public double getTotalMoney() {
        return TotalMoney;
    }

    public void setTotalMoney(double TotalMoney) {
        this.TotalMoney = TotalMoney;
    }

    public double getClubCommision() {
        return ClubCommision;
    }

    public void setClubCommision(double ClubCommision) {
        this.ClubCommision = ClubCommision;
    }

    public String getClubShopName() {
        return ClubShopName;
    }

    public void setClubShopName(String ClubShopName) {
        this.ClubShopName = ClubShopName;
    }

    public String getClubUserName() {
        return ClubUserName;
    }

    public void setClubUserName(String ClubUserName) {
        this.ClubUserName = ClubUserName;
    }

    /**
     * Returns the int flag as stored, 0 when the key was absent.
     */
    public int getIsSupplierSelfSupport() {
        return IsSupplierSelfSupport;
    }

    public void setIsSupplierSelfSupport(int IsSupplierSelfSupport) {
        this.IsSupplierSelfSupport = IsSupplierSelfSupport;
    }

    public double getPartnerCommision() {
        return PartnerCommision;
    }

    public void setPartnerCommision(double PartnerCommision) {
        this.PartnerCommision = PartnerCommision;
    }

    /**
     * One of several independent amounts; this class never adds them up.
     */
    public double getAmountCollectedMoney() {
        return AmountCollectedMoney;
    }

    public void setAmountCollectedMoney(double AmountCollectedMoney) {
        this.AmountCollectedMoney = AmountCollectedMoney;
    }

    public String getPartnerPhone() {
        return PartnerPhone;
    }

    public void setPartnerPhone(String PartnerPhone) {
        this.PartnerPhone = PartnerPhone;
    }

    public String getPartnerRealName() {
        return PartnerRealName;
    }

    public void setPartnerRealName(String PartnerRealName) {
        this.PartnerRealName = PartnerRealName;
    }

    /**
     * Returns the time text unchanged, or null if it was never set.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String PayType) {
        this.PayType = PayType;
    }

    public String getOrderStatusDesc() {
        return OrderStatusDesc;
    }

    public void setOrderStatusDesc(String OrderStatusDesc) {
        this.OrderStatusDesc = OrderStatusDesc;
    }

    public int getIsShowPlatformOrderCancel() {
        return IsShowPlatformOrderCancel;
    }

    public void setIsShowPlatformOrderCancel(int IsShowPlatformOrderCancel) {
        this.IsShowPlatformOrderCancel = IsShowPlatformOrderCancel;
    }

    public int getIsShowPlatformDeliverGoods() {
        return IsShowPlatformDeliverGoods;
    }

    public void setIsShowPlatformDeliverGoods(int IsShowPlatformDeliverGoods) {
        this.IsShowPlatformDeliverGoods = IsShowPlatformDeliverGoods;
    }

    public String getMiniStatusDesc() {
        return MiniStatusDesc;
    }

    public void setMiniStatusDesc(String MiniStatusDesc) {
        this.MiniStatusDesc = MiniStatusDesc;
    }

    public double getPlatformMoney() {
        return PlatformMoney;
    }

    public void setPlatformMoney(double PlatformMoney) {
        this.PlatformMoney = PlatformMoney;
    }

    public double getClubMoney() {
        return ClubMoney;
    }

    public void setClubMoney(double ClubMoney) {
        this.ClubMoney = ClubMoney;
    }

    public double getPartnerMoney() {
        return PartnerMoney;
    }

    public void setPartnerMoney(double PartnerMoney) {
        this.PartnerMoney = PartnerMoney;
    }

    public double getSupplierMoney() {
        return SupplierMoney;
    }

    public void setSupplierMoney(double SupplierMoney) {
        this.SupplierMoney = SupplierMoney;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String PayTime) {
        this.PayTime = PayTime;
    }

    public String getSettlementTime() {
        return SettlementTime;
    }

    public void setSettlementTime(String SettlementTime) {
        this.SettlementTime = SettlementTime;
    }

    public int getIsHaveAfterSale() {
        return IsHaveAfterSale;
    }

    public void setIsHaveAfterSale(int IsHaveAfterSale) {
        this.IsHaveAfterSale = IsHaveAfterSale;
    }

    public String getDistributionOrderSource() {
        return DistributionOrderSource;
    }

    public void setDistributionOrderSource(String DistributionOrderSource) {
        this.DistributionOrderSource = DistributionOrderSource;
    }

    /**
     * Returns the held list itself, so adding or removing items through it changes this deal's
     * details.
     */
    public List<OrderDetailsBean> getOrderDetails() {
        return OrderDetails;
    }

    /**
     * Stores the caller's list reference; later changes the caller makes to that list show up here
     * too.
     */
    public void setOrderDetails(List<OrderDetailsBean> OrderDetails) {
        this.OrderDetails = OrderDetails;
    }

    /**
     * CompleteTime is declared last among the times and, like the others, stays unparsed text.
     */
    public String getCompleteTime() {
        return CompleteTime;
    }

    public void setCompleteTime(String CompleteTime) {
        this.CompleteTime = CompleteTime;
    }

    /**
     * Static, so a detail line can be created without a WalletDealData instance. Serializable, so
     * a deal that carries its detail lines can still go into an extra.
     */
    public static class OrderDetailsBean implements Serializable {

        /**
         * One product line of the order, with name, spec text, count, unit price, id, image string
         * and sub-order code.
         */
        private String ProName;
        private String SpecStr;
        /**
         * A line total is not stored. A caller computing ProCount × ProPrice, such as 3 × 19.9,
         * gets a double that should be rounded before display.
         */
        private int ProCount;
        private double ProPrice;
        /**
         * ProId is an int and reads as 0 when absent, so 0 can't be told apart from a missing id.
         */
        private int ProId;
        private String ProImage;
        /**
         * Ties this line to its own sub-order, separate from the outer OrderCode.
         */
        private String SubOrderCode;

        public String getSubOrderCode() {
            return SubOrderCode;
        }

        public void setSubOrderCode(String SubOrderCode) {
            this.SubOrderCode = SubOrderCode;
        }

        public String getProName() {
            return ProName;
        }

        public void setProName(String ProName) {
            this.ProName = ProName;
        }

        public int getProId() {
            return ProId;
        }

        public void setProId(int ProId) {
            this.ProId = ProId;
        }

        public String getSpecStr() {
            return SpecStr;
        }

        public void setSpecStr(String SpecStr) {
            this.SpecStr = SpecStr;
        }

        public int getProCount() {
            return ProCount;
        }

        public void setProCount(int ProCount) {
            this.ProCount = ProCount;
        }

        /**
         * Returns the unit price as received, not multiplied by ProCount.
         */
        public double getProPrice() {
            return ProPrice;
        }

        public void setProPrice(double ProPrice) {
            this.ProPrice = ProPrice;
        }

        /**
         * Returns the image string unchanged; this class does not resolve or load it.
         */
        public String getProImage() {
            return ProImage;
        }

        public void setProImage(String ProImage) {
            this.ProImage = ProImage;
        }
    }
}
