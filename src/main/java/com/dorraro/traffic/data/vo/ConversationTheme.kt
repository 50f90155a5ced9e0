/*
 * Carries no data; it declares no properties or members.
 */
package com.dorraro.traffic.data.vo

class ConversationTheme
