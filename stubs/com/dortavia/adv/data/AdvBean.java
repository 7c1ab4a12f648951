// Stand-in for the com.dortavia.adv ad library (not the library): the ad that was shown.
package com.dortavia.adv.data;

public class AdvBean {
}
