// Stand-in for the EasyAds SDK's reward server answer: only the members this project calls.
package com.easyads.core.reward;

public class EARewardServerCallBackInf {
}
