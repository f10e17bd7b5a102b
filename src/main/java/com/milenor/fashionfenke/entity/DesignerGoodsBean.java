/*
 * Models a response listing a designer's products: the OkResponse subclass carries a data object
 * holding a total count and a product list, each product in turn carrying description strings and
 * a list of color variants, with field names matching the JSON keys in the samples.
 */
package com.milenor.fashionfenke.entity;

import com.brinetor.app.bean.OkResponse;

import java.util.List;

public class DesignerGoodsBean extends OkResponse {

	/**
	 * total : 1
	 * products : [{"product_name":"2017 春夏新款 印花韩版宽松卫衣 女装 T恤","product_price":"998.00","product_sn":"2017SS-285","product_series":"17SS","choice_id":0,"top_label":"lable","category_id":"69","designer_id":"的撒旦萨顶顶顶顶顶顶顶顶丁丁","designer_name":"大卖场","product_id":"58a3455614cc150ee08c3293","collection_id":"589dc01814cc157c31eb5276","default_sku_id":"58a7b2bb14cc15118cfb3028","product_cover":"http://203.0.113.6:8000/Uploads/fashion/temp_images/20170217/1487334455330.jpeg","product_desc":["4001","4003","4001"],"colors":[{"rgb":"#c9da91","price":"998.00","color":"绿"},{"rgb":"#91aeda","price":"127.50","color":"蓝"}]}]
	 */

	public DesignerGoodsData data;

	public static class DesignerGoodsData {
		/**
		 * Reported separately from products; nothing here ties it to the size of that list.
		 */
		public int total;
		/**
		 * product_name : 2017 春夏新款 印花韩版宽松卫衣 女装 T恤
		 * product_price : 998.00
		 * product_sn : 2017SS-285
		 * product_series : 17SS
		 * choice_id : 0
		 * top_label : lable
		 * category_id : 69
		 * designer_id : 的撒旦萨顶顶顶顶顶顶顶顶丁丁
		 * designer_name : 大卖场
		 * product_id : 58a3455614cc150ee08c3293
		 * collection_id : 589dc01814cc157c31eb5276
		 * default_sku_id : 58a7b2bb14cc15118cfb3028
		 * product_cover : http://203.0.113.6:8000/Uploads/fashion/temp_images/20170217/1487334455330.jpeg
		 * product_desc : ["4001","4003","4001"]
		 * colors : [{"rgb":"#c9da91","price":"998.00","color":"绿"},{"rgb":"#91aeda","price":"127.50","color":"蓝"}]
		 */

		public List<DesignerGoodsInfo> products;

		public static class DesignerGoodsInfo {
			public String product_name;
			/**
			 * Prices arrive as decimal strings such as "998.00", not as numbers, so arithmetic
			 * needs parsing first.
			 */
			public String product_price;
			public String product_sn;
			public String product_series;
			public int choice_id;
			public String top_label;
			public String category_id;
			public String designer_id;
			public String designer_name;
			public String product_id;
			public String collection_id;
			public String default_sku_id;
			public String product_cover;
			public List<String> product_desc;
			/**
			 * Each color variant has its own price string; in the sample the blue variant costs
			 * "127.50" while product_price is "998.00".
			 */
			public List<ProductColorBean> colors;

			public static class ProductColorBean {
				/**
				 * rgb : #c9da91
				 * price : 998.00
				 * color : 绿
				 */

				public String rgb;
				public String price;
				public String color;
			}
		}
	}
}
