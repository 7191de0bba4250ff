/*
 * Stand-in for the ConvenientBanner library (not served by the registry): makes one page holder.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
