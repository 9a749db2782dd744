// Stand-in for the maker's net library: where a delivered result came from.
package com.calbedor.net.core;

public enum EDataFrom {
    FromCache, FromNet
}
