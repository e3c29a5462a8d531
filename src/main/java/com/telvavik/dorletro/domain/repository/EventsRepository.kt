/*
 * Contract for paged loading of news and actions, each delivered as one Events result.
 */
package com.telvavik.dorletro.domain.repository

import com.telvavik.dorletro.domain.entity.event.Events

import io.reactivex.Single

interface EventsRepository {
    fun getActions(page: Int, pageSize: Int): Single<Events>
    fun getNews(page: Int, pageSize: Int): Single<Events>
}
