// Stand-in for Forge's net.minecraftforge.common.capabilities.AutoRegisterCapability (Forge 47), written for this
// project: marks a capability interface as registered without a RegisterCapabilitiesEvent listener.
package net.minecraftforge.common.capabilities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoRegisterCapability {}
