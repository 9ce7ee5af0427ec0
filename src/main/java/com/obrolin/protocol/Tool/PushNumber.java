package com.obrolin.protocol.Tool;

/**
 * Declares no members and extends no protocol base, so it adds no protocol behavior.
 */
public class PushNumber {
}
