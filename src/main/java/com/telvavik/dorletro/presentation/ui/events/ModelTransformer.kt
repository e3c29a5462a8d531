/*
 * Maps each event in an Events response to an EventViewModel, keeping the order. It multiplies
 * createAt by 1000, so a value of 1600000000 becomes 1600000000000 in the date field.
 */
package com.telvavik.dorletro.presentation.ui.events

import com.telvavik.dorletro.data.mappers.Mapper
import com.telvavik.dorletro.domain.entity.event.Events

class ModelTransformer : Mapper<Events, List<EventViewModel>> {
    override fun map(input: Events):List<EventViewModel> {
        return input.events.map {
            EventViewModel(
                it.id,
                it.title,
                it.description,
                it.createAt * 1000,
                it.images
            )
        }
    }
}
