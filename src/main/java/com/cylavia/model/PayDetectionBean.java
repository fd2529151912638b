package com.cylavia.model;

import java.io.Serializable;

/**
 * Entity of the balance payment check; callers judge the result by the envelope's success and message.
 */
public class PayDetectionBean implements Serializable {
}
