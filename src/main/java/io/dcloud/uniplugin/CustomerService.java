package io.dcloud.uniplugin;

/**
 * Event posted on RxBus when the uni-app page asks for the customer-service chat.
 */
public class CustomerService {
}
