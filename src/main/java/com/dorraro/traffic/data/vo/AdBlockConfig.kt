/*
 * The config's ad-block section, holding only an optional title.
 */
package com.dorraro.traffic.data.vo

data class AdBlockConfig(val title: String?)
