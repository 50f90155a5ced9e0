/*
 * Holds a network banner ad; BannerAdController shows its ad view.
 */
package com.dorraro.traffic.ads.ad

import sg.bigo.ads.api.BannerAd

class BigoAdsBanner(val bannerAd: BannerAd)
