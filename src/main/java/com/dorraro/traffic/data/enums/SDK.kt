/*
 * Ad networks; each value is matched against names in the config's sdks list.
 */
package com.dorraro.traffic.data.enums

enum class SDK(val value: String) {
    VUNGLE("vungle"), UNITY("unity"), MV("mv"), APPLOVIN("applovin"), START_IO("startio"),
    SAN("san"), PANGLE("pangle"), MAX("max"), INMOBI("inmobi"), BIGO("bigo")
}
