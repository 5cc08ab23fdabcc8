// Stand-in for the polyunion ad-mediation SDK part: device fields the app withholds (none overridden).
package com.open.ad.polyunion.newedition.contract;

public abstract class DeniedUpDeviceInfo {
}
