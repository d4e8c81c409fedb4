// Stand-in for the Chartboost ad SDK's delegate interface (com.chartboost.sdk.ChartboostDelegate):
// the type Chartboost.onCreate takes; the project hands none, so it declares no callbacks.
package com.chartboost.sdk;

public interface ChartboostDelegate
{
}
