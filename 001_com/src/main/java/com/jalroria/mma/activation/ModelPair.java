package com.jalroria.mma.activation;

import com.jalroria.mma.data.metamodel.MetaClass;

/**
 * structure to hold a pair of MetaClasses
 */
public class ModelPair {
    //The first metaclass
    public MetaClass primary;
    //The second metaclass
        public MetaClass secondary;
}
