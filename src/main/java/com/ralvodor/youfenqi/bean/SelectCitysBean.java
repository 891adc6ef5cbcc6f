/*
 * Holds the parsed city list as provinces, each with its own list of cities. There are no setters
 * or value-taking constructors, so the fields stay null unless something fills them reflectively.
 */
package com.ralvodor.youfenqi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The city list of cityRequest.app, filled by Gson: provinces, each with its cities.
 */
public class SelectCitysBean implements Serializable {
	/**
	 * Each nested class is also Serializable, because serializing this object also serializes
	 * every province and city in the tree.
	 */
	private List<ProvinceBean> result;

	public List<ProvinceBean> getResult() {
		return result;
	}

	public static class ProvinceBean implements Serializable {
		private String province;
		private List<CityBean> citys;

		public String getProvince() {
			return province;
		}

		public List<CityBean> getCitys() {
			return citys;
		}
	}

	public static class CityBean implements Serializable {
		private String city_name;
		private String city_code;
		private String abbr;

		public String getCity_name() {
			return city_name;
		}

		public String getCity_code() {
			return city_code;
		}

		public String getAbbr() {
			return abbr;
		}
	}
}
