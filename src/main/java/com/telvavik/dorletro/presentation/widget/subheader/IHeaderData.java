/*
 * Data item contract giving the header and subheader group ids for one item.
 */
package com.telvavik.dorletro.presentation.widget.subheader;

public interface IHeaderData {
    long getHeaderId();

    long getSubHeaderId();
}
