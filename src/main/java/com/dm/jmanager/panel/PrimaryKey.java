package com.dm.jmanager.panel;

import java.util.Vector;

/**
 * content:primary key information for certain table
 */
class PrimaryKey
    extends Constraint {
  /**
   * the column place numbers which constitute primary key
   */
  Vector primaryKeyColNo = new Vector(0);

  /**
   * if has clustered primary key
   */
  boolean hasClusteredPK = false;


  /**
   * constructor, initial status
   */
  public PrimaryKey () {
    super(0, "");
  }


  /**
   * constructor, initial name only
   * @param name String: primary key's name
   */
  public PrimaryKey (String name) {
    super(0, name);

  }


  /**
   * copy constructor
   * @param pk PrimaryKey: primary key object to be copied
   */
  public PrimaryKey (PrimaryKey pk) {
    // The copy gets its own column vector, so later additions or removals on either key do not
    // affect the other; the elements themselves are shared.
    super(0, pk.getConstraintName());
    this.setDropped(pk.getDropped());
    this.hasClusteredPK = pk.hasClusteredPK;
    this.setPrimaryKeyColNo(pk.getPrimaryKeyColNo(), true);
  }

  /**
   * get columns for primary key
   * @return Vector
   */
  Vector getPrimaryKeyColNo () {
    return this.primaryKeyColNo;
  }


  /**
   * set columns for primary key
   * @param primaryKeyColNo Vector
   * @param copyNew boolean: whether deep copy or not
   */
  void setPrimaryKeyColNo (Vector primaryKeyColNo, boolean copyNew) {
    // A fresh vector is made first; with copyNew false it is then replaced by the caller's vector,
    // so later changes by the caller show through here.
    this.primaryKeyColNo = new Vector(0);

    // deep copy
    if (copyNew) {
      for (int i = 0; i < primaryKeyColNo.size(); i++) {
        this.primaryKeyColNo.add(primaryKeyColNo.get(i));

      }
      return;
    }
    this.primaryKeyColNo = primaryKeyColNo;
  }


  /**
   * set if it has clustered primary key
   * @param hasClusteredPK boolean
   */
  void setHasClusteredPK (boolean hasClusteredPK) {
    this.hasClusteredPK = hasClusteredPK;
  }


  /**
   * judging if it has clustered primary key
   * @return boolean
   */
  boolean getHasClusteredPK () {
    return this.hasClusteredPK;
  }
}
