package com.mivivio.statuses

import app.ui.tint.StatusItem

// A status-list row the traffic SDK fills.
class StatusTrafficItem(jid: String) : StatusItem(jid)
