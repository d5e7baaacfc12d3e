/*
 * Lists the STUN message attribute kinds, one constant per kind, plus a Dummy entry.
 */
package com.gartabex.android.network.stun.attribute;

/**
 * Types of STUN message attributes.
 */
public enum MessageAttributeInterface$MessageAttributeType {
	MappedAddress,
	ResponseAddress,
	ChangeRequest,
	SourceAddress,
	ChangedAddress,
	Username,
	Password,
	MessageIntegrity,
	ErrorCode,
	UnknownAttribute,
	ReflectedFrom,
	Dummy;
}
