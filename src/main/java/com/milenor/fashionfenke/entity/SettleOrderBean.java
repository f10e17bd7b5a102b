/*
 * Models the settle-order response as a tree of plain data holders. SettleOrderBean adds one
 * SettleOrderData payload to an OkResponse. That payload holds lists and single instances of the
 * nested static types for shipping choices, products, prices, addresses, pay methods, coupons,
 * tariff, coin and instalment data. Every class here only stores values through getter and setter
 * pairs with no validation, so whatever fills the tree decides what each field holds. getSku_cover
 * is the one accessor that changes a value on the way out, and nothing here shares state or
 * depends on call order.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Adds the data payload to what OkResponse carries; the payload stays null until setData runs, so
 * a chain like getData().getPrices() must handle a missing payload.
 */
public class SettleOrderBean extends OkResponse {
	private SettleOrderData data;

	/**
	 * Returns the stored reference itself, not a copy, so changes made through it show up in this
	 * bean.
	 */
	public SettleOrderData getData() {
		return data;
	}

	public void setData(SettleOrderData data) {
		this.data = data;
	}

	/**
	 * Implements Serializable, and each nested type it points at does too. The List fields are
	 * declared as the List interface, so serializing works only when the concrete list objects put
	 * into them are themselves serializable. No serialVersionUID is declared here or in the nested
	 * types, so the JVM derives one from the class shape; adding, removing or retyping a field or
	 * accessor makes earlier serialized forms unreadable.
	 */
	public static class SettleOrderData implements Serializable {
		/**
		 * Reference fields such as this list start as null, not empty; a list exists only once its
		 * setter runs, so iteration needs a null check first.
		 */
		private List<ShipMethosBean> shipping_method;
		private String offer_description_url;
		/**
		 * Flag kept as an int, not a boolean; an instance that never had setCodeEnable called
		 * reports 0, the same as one explicitly set to 0.
		 */
		private int codeEnable;
		private String code;
		/**
		 * The tariff amount is a double inside TariffBean, while PricesBean holds a separate
		 * double tariffProtection; the shown code does not link the two.
		 */
		private  TariffBean tariff;
		/**
		 * Null until set; coin count and amount live in CoinBean, while PricesBean separately
		 * carries coinNumber as a String, and nothing here keeps them in step.
		 */
		private CoinBean coin;
		/**
		 * Holds cart ids as one String, while each ProductsBean carries its own cart_id as an int;
		 * the shown code does no conversion between the two forms.
		 */
		private String onlyCartIds;
		/**
		 * Another int flag; like codeEnable it defaults to 0, so an absent value cannot be told
		 * apart from an explicit 0.
		 */
		private int canBuyInstalment;
		private List<CouponsBean> coupons;

		public int getCanBuyInstalment() {
			return canBuyInstalment;
		}

		public void setCanBuyInstalment(int canBuyInstalment) {
			this.canBuyInstalment = canBuyInstalment;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public List<ShipMethosBean> getShipping_method() {
			return shipping_method;
		}

		public void setShipping_method(List<ShipMethosBean> shipping_method) {
			this.shipping_method = shipping_method;
		}

		public String getOffer_description_url() {
			return offer_description_url;
		}

		public void setOffer_description_url(String offer_description_url) {
			this.offer_description_url = offer_description_url;
		}

		public int getCodeEnable() {
			return codeEnable;
		}

		public void setCodeEnable(int codeEnable) {
			this.codeEnable = codeEnable;
		}

		/**
		 * Single instalment record rather than a list; its type carries amounts as doubles, while
		 * PricesBean keeps most amounts as Strings.
		 */
		private Staging staging;

		public Staging getStaging() {
			return staging;
		}

		public void setStaging(Staging staging) {
			this.staging = staging;
		}

		public TariffBean getTariff() {
			return tariff;
		}

		public void setTariff(TariffBean tariff) {
			this.tariff = tariff;
		}

		public CoinBean getCoin() {
			return coin;
		}

		public void setCoin(CoinBean coin) {
			this.coin = coin;
		}

		public String getOnlyCartIds() {
			return onlyCartIds;
		}

		public void setOnlyCartIds(String onlyCartIds) {
			this.onlyCartIds = onlyCartIds;
		}

		/**
		 * Full coupon list. default_coupon below is a separate DefaultCoupon object that the shown
		 * code does not link to any entry here, so matching them, for example by coupon_id, is up
		 * to the caller.
		 */
		public List<CouponsBean> getCoupons() {
			return coupons;
		}

		public void setCoupons(List<CouponsBean> coupons) {
			this.coupons = coupons;
		}

		/**
		 * Null until setDefault_coupon runs; a null here says nothing about whether the coupons
		 * list is empty.
		 */
		private DefaultCoupon default_coupon;

		public DefaultCoupon getDefault_coupon() {
			return default_coupon;
		}

		public void setDefault_coupon(DefaultCoupon default_coupon) {
			this.default_coupon = default_coupon;
		}

		/**
		 * Order-level totals. Per-product prices live in each ProductsBean, and nothing here
		 * checks that they add up to these totals.
		 */
		private PricesBean prices;

		public PricesBean getPrices() {
			return prices;
		}

		public void setPrices(PricesBean prices) {
			this.prices = prices;
		}

		private List<AddressBean> delivery_addresses;
		private List<PayMethodsBean> pay_methods;
		private List<ProductsBean> products;

		/**
		 * Hands out the stored list itself, so adding to or removing from the result changes this
		 * bean's contents. setDelivery_addresses likewise keeps the caller's list rather than a
		 * copy.
		 */
		public List<AddressBean> getDelivery_addresses() {
			return delivery_addresses;
		}

		public void setDelivery_addresses(List<AddressBean> delivery_addresses) {
			this.delivery_addresses = delivery_addresses;
		}

		public List<PayMethodsBean> getPay_methods() {
			return pay_methods;
		}

		public void setPay_methods(List<PayMethodsBean> pay_methods) {
			this.pay_methods = pay_methods;
		}

		public List<ProductsBean> getProducts() {
			return products;
		}

		public void setProducts(List<ProductsBean> products) {
			this.products = products;
		}

		/**
		 * Two String fields naming one preselected coupon. Its amount_yuan is a String while
		 * CouponsBean.amount_yuan is an int, so comparing a default with a list entry needs a
		 * parse or format step.
		 */
		public static class DefaultCoupon implements Serializable {
			private String amount_yuan;
			private String coupon_id;

			public String getAmount_yuan() {
				return amount_yuan;
			}

			public void setAmount_yuan(String amount_yuan) {
				this.amount_yuan = amount_yuan;
			}

			public String getCoupon_id() {
				return coupon_id;
			}

			public void setCoupon_id(String coupon_id) {
				this.coupon_id = coupon_id;
			}
		}

		/**
		 * One order line per instance, mixing String and numeric fields. cart_id, product_id,
		 * product_sku_id, product_qty and first_blood are ints and tax_rate is a double; every
		 * other value, prices included, is a String. Unset ints read as 0 and unset Strings as
		 * null.
		 */
		public static class ProductsBean implements Serializable {
			private String calculation_price_text;
			private String category_id;
			private String discount;
			private String location;
			private String product_price;
			private String product_status;
			private String product_unit;
			private String retail_price;
			private String currency_logo;
			private String uid;
			private String start_time;
			private String label_type;
			private String use_coupon;
			private String rough_weight;
			private String scope;
			private int cart_id;
			private String color;
			private String designer_name;
			private String product_cover;
			/**
			 * An int here, while Staging.productId is a long; assigning the long back to this
			 * field needs a narrowing cast that keeps only the low 32 bits.
			 */
			private int product_id;
			private String product_name;
			/**
			 * Quantity as an int; nothing here stops zero or negative values, and the totals in
			 * PricesBean are not recalculated when it changes.
			 */
			private int product_qty;
			private String product_series;
			private int product_sku_id;
			private String product_sn;
			private String rgb;
			private String sale_price;
			private String size;
			private String sku_cover;
			private String sku_desc;
			private String sku_images;
			/**
			 * The only floating-point field in this class. As a double it cannot hold every
			 * decimal rate exactly; for example, 0.1 is stored as the nearest binary value.
			 */
			private double tax_rate;
			private String discount_text;
			private String show_price;
			private String line_price;
			/**
			 * Int flag that reads 0 on a fresh instance; the shown code gives no meaning to any
			 * particular value.
			 */
			private int first_blood;

			/**
			 * Accessors for the field declared just below. The value is per product and
			 * independent of the same-named field in PricesBean.
			 */
			public String getTotalCurrencyServicePrice() {
				return totalCurrencyServicePrice;
			}

			public void setTotalCurrencyServicePrice(String totalCurrencyServicePrice) {
				this.totalCurrencyServicePrice = totalCurrencyServicePrice;
			}

			private String totalCurrencyServicePrice;

			public String getCalculation_price_text() {
				return calculation_price_text;
			}

			public void setCalculation_price_text(String calculation_price_text) {
				this.calculation_price_text = calculation_price_text;
			}

			public String getCategory_id() {
				return category_id;
			}

			public void setCategory_id(String category_id) {
				this.category_id = category_id;
			}

			public String getDiscount() {
				return discount;
			}

			public void setDiscount(String discount) {
				this.discount = discount;
			}

			public String getLocation() {
				return location;
			}

			public void setLocation(String location) {
				this.location = location;
			}

			public String getProduct_price() {
				return product_price;
			}

			public void setProduct_price(String product_price) {
				this.product_price = product_price;
			}

			public String getProduct_status() {
				return product_status;
			}

			public void setProduct_status(String product_status) {
				this.product_status = product_status;
			}

			public String getProduct_unit() {
				return product_unit;
			}

			public void setProduct_unit(String product_unit) {
				this.product_unit = product_unit;
			}

			public String getRetail_price() {
				return retail_price;
			}

			public void setRetail_price(String retail_price) {
				this.retail_price = retail_price;
			}

			public String getCurrency_logo() {
				return currency_logo;
			}

			public void setCurrency_logo(String currency_logo) {
				this.currency_logo = currency_logo;
			}

			public String getUid() {
				return uid;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public String getStart_time() {
				return start_time;
			}

			public void setStart_time(String start_time) {
				this.start_time = start_time;
			}

			public String getLabel_type() {
				return label_type;
			}

			public void setLabel_type(String label_type) {
				this.label_type = label_type;
			}

			public String getUse_coupon() {
				return use_coupon;
			}

			public void setUse_coupon(String use_coupon) {
				this.use_coupon = use_coupon;
			}

			public String getRough_weight() {
				return rough_weight;
			}

			public void setRough_weight(String rough_weight) {
				this.rough_weight = rough_weight;
			}

			/**
			 * Returns the raw stored value. getS1ku_images further down returns the same field,
			 * and setSku_images is its only writer.
			 */
			public String getSku_images() {
				return sku_images;
			}

			public String getScope() {
				return scope;
			}

			public void setScope(String scope) {
				this.scope = scope;
			}

			public String getDiscount_text() {
				return discount_text;
			}

			public void setDiscount_text(String discount_text) {
				this.discount_text = discount_text;
			}

			public String getShow_price() {
				return show_price;
			}

			public void setShow_price(String show_price) {
				this.show_price = show_price;
			}

			public String getLine_price() {
				return line_price;
			}

			public void setLine_price(String line_price) {
				this.line_price = line_price;
			}

			public int getFirst_blood() {
				return first_blood;
			}

			public void setFirst_blood(int first_blood) {
				this.first_blood = first_blood;
			}

			public int getCart_id() {
				return cart_id;
			}

			public void setCart_id(int cart_id) {
				this.cart_id = cart_id;
			}

			public String getColor() {
				return color;
			}

			public void setColor(String color) {
				this.color = color;
			}

			public String getDesigner_name() {
				return designer_name;
			}

			public void setDesigner_name(String designer_name) {
				this.designer_name = designer_name;
			}

			public String getProduct_cover() {
				return product_cover;
			}

			public void setProduct_cover(String product_cover) {
				this.product_cover = product_cover;
			}

			public int getProduct_id() {
				return product_id;
			}

			public void setProduct_id(int product_id) {
				this.product_id = product_id;
			}

			public String getProduct_name() {
				return product_name;
			}

			public void setProduct_name(String product_name) {
				this.product_name = product_name;
			}

			public int getProduct_qty() {
				return product_qty;
			}

			public void setProduct_qty(int product_qty) {
				this.product_qty = product_qty;
			}

			public String getProduct_series() {
				return product_series;
			}

			public void setProduct_series(String product_series) {
				this.product_series = product_series;
			}

			public int getProduct_sku_id() {
				return product_sku_id;
			}

			public void setProduct_sku_id(int product_sku_id) {
				this.product_sku_id = product_sku_id;
			}

			public String getProduct_sn() {
				return product_sn;
			}

			public void setProduct_sn(String product_sn) {
				this.product_sn = product_sn;
			}

			public String getRgb() {
				return rgb;
			}

			public void setRgb(String rgb) {
				this.rgb = rgb;
			}

			public String getSale_price() {
				return sale_price;
			}

			public void setSale_price(String sale_price) {
				this.sale_price = sale_price;
			}

			public String getSize() {
				return size;
			}

			public void setSize(String size) {
				this.size = size;
			}

			/**
			 * Builds a new String on each call by appending a fixed image query suffix (format
			 * jpg, quality 70) to the stored value, which itself stays unchanged. String
			 * concatenation turns a null field into the text "null" followed by the suffix, so
			 * this never returns null. For any input, the result differs from what setSku_cover
			 * received.
			 */
			public String getSku_cover() {
				return sku_cover + "?x-oss-process=image/format,jpg/quality,q_70";
			}

			/**
			 * Stores the value as given; no getter returns it unmodified, because getSku_cover
			 * adds the suffix on every call.
			 */
			public void setSku_cover(String sku_cover) {
				this.sku_cover = sku_cover;
			}

			public String getSku_desc() {
				return sku_desc;
			}

			public void setSku_desc(String sku_desc) {
				this.sku_desc = sku_desc;
			}

			/**
			 * Returns sku_images, the same value as getSku_images.
			 */
			public String getS1ku_images() {
				return sku_images;
			}

			public void setSku_images(String sku_images) {
				this.sku_images = sku_images;
			}

			public double getTax_rate() {
				return tax_rate;
			}

			public void setTax_rate(double tax_rate) {
				this.tax_rate = tax_rate;
			}
		}

		/**
		 * One payment choice plus a boolean mark; the mark starts false on a fresh instance and
		 * only setCheck changes it.
		 */
		public static class PayMethodsBean implements Serializable {

			private boolean isCheck;
			private String pay_method_code;
			private int pay_method_id;

			/**
			 * Getter and setter follow boolean bean naming for a property called check, even
			 * though the field is named isCheck.
			 */
			public boolean isCheck() {
				return isCheck;
			}

			public void setCheck(boolean check) {
				isCheck = check;
			}

			public String getPay_method_code() {
				return pay_method_code;
			}

			public void setPay_method_code(String pay_method_code) {
				this.pay_method_code = pay_method_code;
			}

			public int getPay_method_id() {
				return pay_method_id;
			}

			public void setPay_method_id(int pay_method_id) {
				this.pay_method_id = pay_method_id;
			}
		}

		/**
		 * Order totals with mixed types: exchangeRate, totalCurrencyShowPrice and tariffProtection
		 * are doubles and every other field is a String, so arithmetic across them means parsing
		 * the Strings first. currency_logo is stored here as well as on each product and shipping
		 * method, and the shown code does not keep these copies in step.
		 */
		public static class PricesBean implements Serializable {
			private String currency_logo;
			private String amoutPayable;
			private String discountPrice;
			private String deliveryFee;
			private String totalProductPrice;
			private String totalTaxFee;
			private double exchangeRate;
			private String totalServicePrice;
			private String totalShowPrice;


			/**
			 * A double, while totalShowPrice above is a String; a fresh instance reads 0.0 here
			 * until set.
			 */
			private double totalCurrencyShowPrice;
			private double tariffProtection;
			private String useCoupon;
			private String codeDiscountAmount;
			private String coinNumber;
			private String codeRebateAmount;
			private String totalCurrencyServicePrice;
			private String totalQty;
			private String instalment_text;

			public String getCurrency_logo() {
				return currency_logo;
			}

			public void setCurrency_logo(String currency_logo) {
				this.currency_logo = currency_logo;
			}

			public String getTotalCurrencyServicePrice() {
				return totalCurrencyServicePrice;
			}

			public void setTotalCurrencyServicePrice(String totalCurrencyServicePrice) {
				this.totalCurrencyServicePrice = totalCurrencyServicePrice;
			}

			public String getCodeRebateAmount() {
				return codeRebateAmount;
			}

			public void setCodeRebateAmount(String codeRebateAmount) {
				this.codeRebateAmount = codeRebateAmount;
			}

			public String getCoinNumber() {
				return coinNumber;
			}

			public void setCoinNumber(String coinNumber) {
				this.coinNumber = coinNumber;
			}

			public String getCodeDiscountAmount() {
				return codeDiscountAmount;
			}

			public void setCodeDiscountAmount(String codeDiscountAmount) {
				this.codeDiscountAmount = codeDiscountAmount;
			}

			public String getTotalShowPrice() {
				return totalShowPrice;
			}

			public void setTotalShowPrice(String totalShowPrice) {
				this.totalShowPrice = totalShowPrice;
			}

			public double getTariffProtection() {
				return tariffProtection;
			}

			public void setTariffProtection(double tariffProtection) {
				this.tariffProtection = tariffProtection;
			}

			public double getTotalCurrencyShowPrice() {
				return totalCurrencyShowPrice;
			}

			public void setTotalCurrencyShowPrice(double totalCurrencyShowPrice) {
				this.totalCurrencyShowPrice = totalCurrencyShowPrice;
			}

			public String getInstalment_text() {
				return instalment_text;
			}

			public void setInstalment_text(String instalment_text) {
				this.instalment_text = instalment_text;
			}

			public String getTotalQty() {
				return totalQty;
			}

			public void setTotalQty(String totalQty) {
				this.totalQty = totalQty;
			}

			public String getUseCoupon() {
				return useCoupon;
			}

			public void setUseCoupon(String useCoupon) {
				this.useCoupon = useCoupon;
			}

			public String getAmoutPayable() {
				return amoutPayable;
			}

			public void setAmoutPayable(String amoutPayable) {
				this.amoutPayable = amoutPayable;
			}

			public String getDiscountPrice() {
				return discountPrice;
			}

			public void setDiscountPrice(String discountPrice) {
				this.discountPrice = discountPrice;
			}

			public String getDeliveryFee() {
				return deliveryFee;
			}

			public void setDeliveryFee(String deliveryFee) {
				this.deliveryFee = deliveryFee;
			}

			public String getTotalProductPrice() {
				return totalProductPrice;
			}

			public void setTotalProductPrice(String totalProductPrice) {
				this.totalProductPrice = totalProductPrice;
			}

			public String getTotalTaxFee() {
				return totalTaxFee;
			}

			public void setTotalTaxFee(String totalTaxFee) {
				this.totalTaxFee = totalTaxFee;
			}

			/**
			 * Stores the rate as is, with no check for zero or negative values, so code that
			 * divides by getExchangeRate must guard against the 0.0 default.
			 */
			public void setExchangeRate(double rate) {
				exchangeRate = rate;

			}

			public double getExchangeRate() {
				return exchangeRate;

			}

			public String getTotalServicePrice() {
				return totalServicePrice;
			}

			public void setTotalServicePrice(String totalServicePrice) {
				this.totalServicePrice = totalServicePrice;
			}
		}

		/**
		 * One delivery address. The boolean fields is_default and reUpload start false, address_id
		 * reads 0 until set, and every other field is a String that may be null.
		 */
		public static class AddressBean implements Serializable {
			private int address_id;
			private String uid;
			private String consignee_phone;
			private String consignee_name;
			private String consignee_idcard;
			private String consignee_idcard_front;
			private String consignee_idcard_back;
			private String address;
			private boolean is_default;
			private String create_time;
			private String country_code;
			private String address_country;
			private String address_text;
			private String audit_status;
			private String modify_time;
			private boolean reUpload;

			public String getAddress_country() {
				return address_country;
			}

			public void setAddress_country(String address_country) {
				this.address_country = address_country;
			}

			public String getAddress_text() {
				return address_text;
			}

			public void setAddress_text(String address_text) {
				this.address_text = address_text;
			}

			public String getAudit_status() {
				return audit_status;
			}

			public void setAudit_status(String audit_status) {
				this.audit_status = audit_status;
			}

			public String getConsignee_idcard_back() {
				return consignee_idcard_back;
			}

			public void setConsignee_idcard_back(String consignee_idcard_back) {
				this.consignee_idcard_back = consignee_idcard_back;
			}

			public String getConsignee_idcard_front() {
				return consignee_idcard_front;
			}

			public void setConsignee_idcard_front(String consignee_idcard_front) {
				this.consignee_idcard_front = consignee_idcard_front;
			}

			public String getCountry_code() {
				return country_code;
			}

			public void setCountry_code(String country_code) {
				this.country_code = country_code;
			}

			public boolean isReUpload() {
				return reUpload;
			}

			public void setReUpload(boolean reUpload) {
				this.reUpload = reUpload;
			}

			public void setAddress_id(int address_id) {
				this.address_id = address_id;
			}

			public int getAddress_id() {
				return address_id;
			}

			public String getCreate_time() {
				return create_time;
			}

			public void setCreate_time(String create_time) {
				this.create_time = create_time;
			}

			public String getModify_time() {
				return modify_time;
			}

			public void setModify_time(String modify_time) {
				this.modify_time = modify_time;
			}

			public String getConsignee_idcard() {
				return consignee_idcard;
			}

			public void setConsignee_idcard(String consignee_idcard) {
				this.consignee_idcard = consignee_idcard;
			}

			public String getConsignee_name() {
				return consignee_name;
			}

			public void setConsignee_name(String consignee_name) {
				this.consignee_name = consignee_name;
			}

			public String getConsignee_phone() {
				return consignee_phone;
			}

			public void setConsignee_phone(String consignee_phone) {
				this.consignee_phone = consignee_phone;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public boolean is_default() {
				return is_default;
			}

			public void setIs_default(boolean is_default) {
				this.is_default = is_default;
			}

			public String getUid() {
				return uid;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}
		}

		/**
		 * One coupon. coupon_start, coupon_end, start_time, end_time, coupon_type and amount_yuan
		 * are ints, and the amount rules sit in the nested CouponRulesBean, which stays null until
		 * setCoupon_rules runs.
		 */
		public static class CouponsBean implements Serializable {

			private int coupon_start;
			private int coupon_end;
			/**
			 * An int here, while ProductsBean.start_time is a String, so code comparing the two
			 * has to convert one side.
			 */
			private int start_time;
			private String coupon_id;
			/**
			 * Whole-number int; any fractional part is lost, unlike the String amount_yuan in
			 * DefaultCoupon.
			 */
			private int amount_yuan;
			private String type_name;
			private String coupon_desc;
			private String title;
			private int coupon_type;
			private CouponRulesBean coupon_rules;
			private int end_time;
			private String rules_desc;

			public int getStart_time() {
				return start_time;
			}

			public void setStart_time(int start_time) {
				this.start_time = start_time;
			}

			public String getType_name() {
				return type_name;
			}

			public void setType_name(String type_name) {
				this.type_name = type_name;
			}

			public String getCoupon_id() {
				return coupon_id;
			}

			public void setCoupon_id(String coupon_id) {
				this.coupon_id = coupon_id;
			}

			public int getAmount_yuan() {
				return amount_yuan;
			}

			public void setAmount_yuan(int amount_yuan) {
				this.amount_yuan = amount_yuan;
			}

			public int getEnd_time() {
				return end_time;
			}

			public void setEnd_time(int end_time) {
				this.end_time = end_time;
			}

			public int getCoupon_end() {
				return coupon_end;
			}

			public void setCoupon_end(int coupon_end) {
				this.coupon_end = coupon_end;
			}

			public CouponRulesBean getCoupon_rules() {
				return coupon_rules;
			}

			public void setCoupon_rules(CouponRulesBean coupon_rules) {
				this.coupon_rules = coupon_rules;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getCoupon_desc() {
				return coupon_desc;
			}

			public void setCoupon_desc(String coupon_desc) {
				this.coupon_desc = coupon_desc;
			}

			public int getCoupon_start() {
				return coupon_start;
			}

			public void setCoupon_start(int coupon_start) {
				this.coupon_start = coupon_start;
			}

			public int getCoupon_type() {
				return coupon_type;
			}

			public void setCoupon_type(int coupon_type) {
				this.coupon_type = coupon_type;
			}

			public String getRules_desc() {
				return rules_desc;
			}

			public void setRules_desc(String rules_desc) {
				this.rules_desc = rules_desc;
			}

			/**
			 * Two int amounts per coupon; nothing here checks how amount relates to check_amount,
			 * so any comparison between them is left to the caller.
			 */
			public static class CouponRulesBean implements Serializable {
				private int amount;
				private int check_amount;

				public int getAmount() {
					return amount;
				}

				public void setAmount(int amount) {
					this.amount = amount;
				}

				public int getCheck_amount() {
					return check_amount;
				}

				public void setCheck_amount(int check_amount) {
					this.check_amount = check_amount;
				}
			}
		}

		/**
		 * Tariff option with a double amount, an int selection mark and display text. Its selected
		 * is an int, unlike the String selected in ShipMethosBean, so the two marks cannot be
		 * tested the same way.
		 */
		public static class TariffBean implements Serializable{
			private double tariffFee;

			public int getSelected() {
				return selected;
			}

			public void setSelected(int selected) {
				this.selected = selected;
			}

			private int selected;

			public String getTips() {
				return tips;
			}

			public void setTips(String tips) {
				this.tips = tips;
			}

			private String tips;


			public double getTariffFee() {
				return tariffFee;
			}

			public void setTariffFee(double tariffFee) {
				this.tariffFee = tariffFee;
			}

		}

		/**
		 * One shipping choice. Every field, including the freight amounts and selected, is a
		 * String, so a selection test compares text rather than a number, and selected may be
		 * null.
		 */
		public static class ShipMethosBean implements Serializable{
			private String cal_freight;
			private String shipping_description;
			private String freight;
			private String selected;
			private String shipping_id;
			private String shipping_title;
			private String currency_logo;
			private String url;

			public String getCal_freight() {
				return cal_freight;
			}

			public void setCal_freight(String cal_freight) {
				this.cal_freight = cal_freight;
			}

			public String getShipping_description() {
				return shipping_description;
			}

			public void setShipping_description(String shipping_description) {
				this.shipping_description = shipping_description;
			}

			public String getFreight() {
				return freight;
			}

			public void setFreight(String freight) {
				this.freight = freight;
			}

			public String getSelected() {
				return selected;
			}

			public void setSelected(String selected) {
				this.selected = selected;
			}

			public String getShipping_id() {
				return shipping_id;
			}

			public void setShipping_id(String shipping_id) {
				this.shipping_id = shipping_id;
			}

			public String getShipping_title() {
				return shipping_title;
			}

			public void setShipping_title(String shipping_title) {
				this.shipping_title = shipping_title;
			}

			public String getCurrency_logo() {
				return currency_logo;
			}

			public void setCurrency_logo(String currency_logo) {
				this.currency_logo = currency_logo;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}

		/**
		 * Same two String fields as DefaultCoupon, yet the default_coupon field is typed
		 * DefaultCoupon, so an instance of this class cannot be assigned there.
		 */
		public static class DefaultCouponBean implements Serializable{
			private String coupon_id;
			private String amount_yuan;

			public String getCoupon_id() {
				return coupon_id;
			}

			public void setCoupon_id(String coupon_id) {
				this.coupon_id = coupon_id;
			}

			public String getAmount_yuan() {
				return amount_yuan;
			}

			public void setAmount_yuan(String amount_yuan) {
				this.amount_yuan = amount_yuan;
			}
		}

		/**
		 * Coin data with an int count, an int selection mark and a double amount; all three read
		 * as zero on a fresh instance.
		 */
		public static class CoinBean implements Serializable{
			private int available_coin;
			private int selected;
			private double coin_yuan;

			public int getAvailable_coin() {
				return available_coin;
			}

			public void setAvailable_coin(int available_coin) {
				this.available_coin = available_coin;
			}

			public int getSelected() {
				return selected;
			}

			public void setSelected(int selected) {
				this.selected = selected;
			}

			public double getCoin_yuan() {
				return coin_yuan;
			}

			public void setCoin_yuan(double coin_yuan) {
				this.coin_yuan = coin_yuan;
			}
		}

		/*分期model*/
		public static class Staging implements Serializable{

			/**
			 * Amounts here are doubles, which are binary approximations, so compare them with a
			 * tolerance rather than ==.
			 */
			private String instalment_text;
			private double firstPay;
			private double totalAmount;
			private double lastPay;
			/**
			 * A long, wider than ProductsBean.product_id. Copying a product_id in widens without
			 * loss, but copying back out needs the narrowing cast noted there.
			 */
			private long productId;
			private double averageFee;
			private double rate;
			/**
			 * A String, so a period count needs parsing before any arithmetic, and it is null when
			 * never set.
			 */
			private String repaymentPeriods;
			private double repaymentFee;

			public String getInstalment_text() {
				return instalment_text;
			}

			public void setInstalment_text(String instalment_text) {
				this.instalment_text = instalment_text;
			}

			public double getFirstPay() {
				return firstPay;
			}

			public void setFirstPay(double firstPay) {
				this.firstPay = firstPay;
			}

			public double getTotalAmount() {
				return totalAmount;
			}

			public void setTotalAmount(double totalAmount) {
				this.totalAmount = totalAmount;
			}

			public double getLastPay() {
				return lastPay;
			}

			public void setLastPay(double lastPay) {
				this.lastPay = lastPay;
			}

			public long getProductId() {
				return productId;
			}

			public void setProductId(long productId) {
				this.productId = productId;
			}

			public double getAverageFee() {
				return averageFee;
			}

			public void setAverageFee(double averageFee) {
				this.averageFee = averageFee;
			}

			public double getRate() {
				return rate;
			}

			public void setRate(double rate) {
				this.rate = rate;
			}

			public String getRepaymentPeriods() {
				return repaymentPeriods;
			}

			public void setRepaymentPeriods(String repaymentPeriods) {
				this.repaymentPeriods = repaymentPeriods;
			}

			public double getRepaymentFee() {
				return repaymentFee;
			}

			public void setRepaymentFee(double repaymentFee) {
				this.repaymentFee = repaymentFee;
			}
		}
	}
}
