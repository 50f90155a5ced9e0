// Stands in for the host app's signed-in user record.
package com.whatsappprime

class Me
