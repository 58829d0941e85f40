package com.mirotra.customer.core.order.network.dtos;

/** An extra option of an order. */
public class OrderOptionDto {
}
