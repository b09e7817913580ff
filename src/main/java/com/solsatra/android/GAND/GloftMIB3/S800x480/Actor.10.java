package com.solsatra.android.GAND.GloftMIB3.S800x480;

final class Actor implements ColorPalette {

    // ── shared state ──────────────────────────────────────────────────────────
    private static int                          hitCount;
    private static Actor                        firstTarget;
    private static Actor                        blockerTarget;
    private static int                          frameBudget;
    private static int                          activeCount2;
    private static Actor                        currentMover;
    static Actor                  player;
    static Actor                  ally;
    public static int                           score;
    static Actor                  focusSprite;
    static Actor                  nearest;
    private static int[]                footBox;
    private static int[]                bodyBox;
    static boolean              hasTarget2;
    static boolean              isActive;
    static int                  comboCount;
    static boolean              onGround;

    // ── core fields ───────────────────────────────────────────────────────────
    int                               typeId;
    Actor                 owner;
    private int[]                       bounds;
    private int                         state;
    Animator                      animator;

    // ── position / movement ───────────────────────────────────────────────────
    int                               posX;
    int                               posY;
    int                               velocityX;
    int                               velocityY;
    int                               auxValue;

    // ── collision result fields ───────────────────────────────────────────────
    private Actor                         carriedActor;
    private Actor                         childActor;

    // ── linked-list pointer ───────────────────────────────────────────────────
    private Actor                         nextActor2;

    // ── two-body collision resolution ─────────────────────────────────────────
    /**
     * Moves this actor from {@code (posX, posY)} by {@code remaining} along
     * {@code direction} in sub-steps of at most 10240, sliding along solid tiles
     * and resolving overlaps with other actors. The final position and the
     * collision flags are written to {@code out}.
     *
     * Stops once the shared step counter exceeds 40.
     *
     * @see #collectTargets  gathers nearby actors when no iterator is given
     * @see #hitsBoxOf       box overlap test
     */
    private boolean moveAndCollide(int posX, int posY, int remaining, int direction, int slopeStep,
                                   int edgeInset, int tileZ, boolean didHit, boolean colX, boolean colY,
                                   GridPoint out, boolean flag, boolean slideMode,
                                   BaseIterator iterParam) {
        while (true) {
            hitCount++;
            // hitCount is static and this method never resets it, so the cap of 40 counts
            // sub-steps across every call until something else clears it. Hitting the cap ends the
            // move early, with the position reached so far.
            if (remaining == 0 || hitCount > 40) {
                break;
            }
            // split the move into sub-steps of at most 10240
            int newRemaining;
            // Positions are fixed point with 8 fractional bits, so 10240 is 40 pixels. For
            // example, remaining 25000 runs as steps of 10240, 10240 and 4520, three passes in
            // all.
            if (remaining > 10240) {
                newRemaining = remaining - 10240;
                remaining = 10240;
            } else {
                newRemaining = 0;
            }
            int movX;
            // Direction -2 and 2 move along x, and -1 and 1 move along y. slopeStep is an 8-bit
            // ratio for the drift on the other axis. For example, a step of 10240 with slopeStep
            // 128 adds 5120 on the perpendicular axis. Any other direction leaves x unchanged and
            // y unmoved.
            switch (direction) {
                case -2:
                    posY = (remaining * slopeStep >> 8) + posY;
                    movX = posX - remaining;
                    break;
                case -1:
                    posY -= remaining;
                    movX = (remaining * slopeStep >> 8) + posX;
                    break;
                case 1:
                    posY = remaining + posY;
                    movX = (remaining * slopeStep >> 8) + posX;
                    break;
                case 2:
                    posY = (remaining * slopeStep >> 8) + posY;
                    movX = posX + remaining;
                    break;
                default:
                    movX = posX;
                    break;
            }
            int hitDown;
            int hitLeft;
            int hitRight;
            int hitUp;
            if (slideMode) {
                int sideDir;
                // out is read here before the results are written into it at the end. The sign of
                // the incoming out.x (for vertical moves) or out.y (for horizontal moves) picks
                // which perpendicular side is tested second.
                if (direction != -2 && direction != 2) {
                    if (out.x < 0) {
                        sideDir = -2;
                    } else {
                        sideDir = 2;
                    }
                } else if (out.y < 0) {
                    sideDir = -1;
                } else {
                    sideDir = 1;
                }
                int reverseDir = -direction;
                int reverseSideDir = -sideDir;
                int mainDir;
                // Type 88, and type 50 in state 23, replace the probe order when a corner touches
                // a wall tile. The signs of activeCount2 and frameBudget then pick the vertical
                // and horizontal sides instead of the move direction.
                if (this.typeId == 88 || this.typeId == 50 && isState(23)) {
                    if (isWallTile(tileAtFixed(movX, posY)) || isWallTile(tileAtFixed(movX, (bounds[1] << 8) + posY))) {
                        if (activeCount2 < 0) {
                            mainDir = -1;
                        } else {
                            mainDir = 1;
                        }
                        reverseDir = -mainDir;
                        if (frameBudget > 0) {
                            sideDir = 2;
                        } else {
                            sideDir = -2;
                        }
                        reverseSideDir = -sideDir;
                    } else if (isWallTile(tileAtFixed((bounds[0] << 8) + movX, posY))
                            || isWallTile(tileAtFixed((bounds[2] << 8) + movX, (bounds[1] << 8) + posY))) {
                        if (activeCount2 < 0) {
                            sideDir = -1;
                        } else {
                            sideDir = 1;
                        }
                        reverseSideDir = -sideDir;
                        if (frameBudget > 0) {
                            mainDir = 2;
                        } else {
                            mainDir = -2;
                        }
                        reverseDir = -mainDir;
                    } else {
                        mainDir = direction;
                    }
                } else {
                    mainDir = direction;
                }
                hitLeft = 0;
                hitDown = 0;
                hitRight = 0;
                hitUp = 0;

                // test the sides in order: main, side, reverse, reverse side
                for (int i = 0; i < 4; i++) {
                    if (mainDir == 2 && i == 0 || sideDir == 2 && i == 1
                            || reverseDir == 2 && i == 2 || reverseSideDir == 2 && i == 3) {
                        // right side
                        if (blockedRight(movX, posY, tileZ) || insideSolid(movX, posY)) {
                            hitRight = 1;
                            int slide = computeSlideAmount((bounds[2] << 8) + movX, 0, 1, true);
                            movX += slide;
                            if (this.typeId == 79) {
                                int shiftY;
                                if (direction != 2 && direction != -2) {
                                    // Type 79 turns a horizontal push-out into a vertical shift
                                    // along the slope. The shift is always upward, whatever the
                                    // sign of slide. For example, on a vertical move, slide -512
                                    // with slopeStep 128 gives 131072 / 128 = 1024, so posY moves
                                    // up by 1024.
                                    shiftY = -Math.abs(slide << 8) / slopeStep;
                                } else {
                                    shiftY = -Math.abs(slide) * slopeStep >> 8;
                                }
                                posY = shiftY + posY;
                            }
                            colX = true;
                            didHit = true;
                            // a straight horizontal move stops at the wall
                            if (direction == 2 && slopeStep == 0) {
                                newRemaining = 0;
                            }
                        }

                    } else if (mainDir == -2 && i == 0 || sideDir == -2 && i == 1
                               || reverseDir == -2 && i == 2 || reverseSideDir == -2 && i == 3) {
                        // left side
                        if (blockedLeft(movX, posY, tileZ) || insideSolid(movX, posY)) {
                            hitLeft = 1;
                            int slide = computeSlideAmount((bounds[0] << 8) + movX, 0, -1, true);
                            movX += slide;
                            if (this.typeId == 79) {
                                int shiftY;
                                if (direction != 2 && direction != -2) {
                                    shiftY = -Math.abs(slide << 8) / slopeStep;
                                } else {
                                    shiftY = -Math.abs(slide) * slopeStep >> 8;
                                }
                                posY = shiftY + posY;
                            }
                            colX = true;
                            didHit = true;
                            if (direction == -2 && slopeStep == 0) {
                                newRemaining = 0;
                            }
                        }

                    } else if (mainDir == 1 && i == 0 || sideDir == 1 && i == 1
                            || reverseDir == 1 && i == 2 || reverseSideDir == 1 && i == 3) {
                        // feet
                        if (blockedVertical((bounds[3] << 8) + posY, (bounds[0] << 8) + movX + edgeInset,
                                (bounds[2] << 8) + movX - edgeInset, 1)) {
                            int feetY = (bounds[3] << 8) + posY;
                            // Three slope probes follow, each skipped while moving up. The first
                            // is at the feet tile. The second is 40 pixels higher (10240 in fixed
                            // point), for a slope the feet have sunk into. The third is one pixel
                            // lower (256), for a slope just under the feet. Each adds the same
                            // offset to posY that it applied to the probe point.
                            if (isSlopeTile(tileAt(movX >> 8, feetY >> 8)) && direction != -1) {
                                colY = true;
                                posY = slopeOffset(movX, feetY, tileAt(movX >> 8, feetY >> 8)) + posY;
                                didHit = true;
                                hitDown = 1;
                            } else if (isSlopeTile(tileAt(movX >> 8, (feetY >> 8) - 40)) && direction != -1) {
                                colY = true;
                                int slopeY = feetY - 10240;
                                posY = slopeOffset(movX, slopeY, tileAt(movX >> 8, slopeY >> 8)) + (posY - 10240);
                                didHit = true;
                                hitDown = 1;
                            } else if (isSlopeTile(tileAt(movX >> 8, (feetY >> 8) + 1)) && direction != -1) {
                                colY = true;
                                feetY += 256;
                                posY = slopeOffset(movX, feetY, tileAt(movX >> 8, feetY >> 8)) + (posY + 256);
                                didHit = true;
                                hitDown = 1;
                            } else {
                                hitDown = 1;
                                // snap feet to tile floor
                                int slide = computeSlideAmount(0, (bounds[3] << 8) + posY, 1, false);
                                posY += slide;
                                if (this.typeId == 79) {
                                    int shiftX;
                                    if (direction != 2 && direction != -2) {
                                        shiftX = Math.abs(slide * slopeStep) >> 8;
                                    } else {
                                        shiftX = Math.abs((slide << 8) / slopeStep);
                                    }
                                    if (out.x > 0) {
                                        shiftX = -shiftX;
                                    }
                                    movX = shiftX + movX;
                                }
                                colY = true;
                                didHit = true;
                            }
                            // Any floor contact ends the move, so the rest of the distance is
                            // dropped.
                            newRemaining = 0;
                        }

                    } else if ((mainDir == -1 && i == 0 || sideDir == -1 && i == 1
                                || reverseDir == -1 && i == 2 || reverseSideDir == -1 && i == 3)
                               && blockedVertical((bounds[1] << 8) + posY, (bounds[0] << 8) + movX + edgeInset,
                                       (bounds[2] << 8) + movX - edgeInset, -1)) {
                        // head
                        hitUp = 1;
                        int ceilY = (bounds[1] << 8) + posY;
                        // Mirror of the feet probes for ceilings: first at the head tile, then 40
                        // pixels lower, then just above. These are skipped while moving down.
                        if (isSlopeTile(tileAt(movX >> 8, ceilY >> 8)) && direction != 1) {
                            posY = slopeOffset(movX, ceilY, tileAt(movX >> 8, ceilY >> 8)) + posY;
                            didHit = true;
                            colY = true;
                        } else if (isSlopeTile(tileAt(movX >> 8, (ceilY >> 8) + 40)) && direction != 1) {
                            int slopeY = ceilY + 10240;
                            posY = slopeOffset(movX, slopeY, tileAt(movX >> 8, slopeY >> 8)) + (posY + 10240);
                            didHit = true;
                            colY = true;
                        } else if (isSlopeTile(tileAt(movX >> 8, (ceilY >> 8) - 2)) && direction != 1) {
                            int slopeY = ceilY - 256;
                            posY = slopeOffset(movX, slopeY, tileAt(movX >> 8, slopeY >> 8)) + (posY - 256);
                            didHit = true;
                            colY = true;
                        } else {
                            int slide = computeSlideAmount(0, (bounds[1] << 8) + posY, -1, false);
                            posY += slide;
                            if (this.typeId == 79) {
                                int shiftX;
                                if (direction != 2 && direction != -2) {
                                    shiftX = Math.abs(slide * slopeStep) >> 8;
                                } else {
                                    shiftX = Math.abs((slide << 8) / slopeStep);
                                }
                                if (out.x > 0) {
                                    shiftX = -shiftX;
                                }
                                movX = shiftX + movX;
                            }
                            colY = true;
                            didHit = true;
                        }
                        // Any ceiling contact ends the move as well.
                        newRemaining = 0;
                    }
                }
            } else {
                // Without slideMode the tile pass is skipped. Only actor-to-actor contacts can
                // then stop the move.
                hitDown = 0;
                hitRight = 0;
                hitUp = 0;
                hitLeft = 0;
            }

            // ── candidate actors: given iterator, or scanned list ──────────────
            Actor moverActor;
            // A caller-supplied iterator takes priority and is rewound on every sub-step.
            // Otherwise flag decides whether to gather nearby actors, which come back as a list
            // chained through nextActor2 from firstTarget. When flag is false, no actor collisions
            // are checked at all.
            if (iterParam == null) {
                if (flag) {
                    prepareScan(edgeInset >> 8, tileZ >> 8);
                    collectTargets(movX, posY);
                    moverActor = firstTarget;
                } else {
                    moverActor = null;
                }
            } else {
                iterParam.reset();
                moverActor = (Actor) iterParam.next();
            }
            int resolvedY = posY;
            int resolvedX = movX;

            for (; moverActor != null;
                    moverActor = iterParam == null ? moverActor.nextActor2 : (Actor) iterParam.next()) {
                // Two type 20 actors in game mode 5 or 8 meet while exactly one of them is
                // airborne. Both drop to state 0, and no further actors are checked in this
                // sub-step.
                if (this.typeId == 20 && moverActor.typeId == 20
                        && (GameEngine.gameMode == 5 || GameEngine.gameMode == 8) && moverActor.state >= 0
                        && hasFlag2(8) && moverActor.hasFlag2(8)
                        && (isAirborne(this) && !isAirborne(moverActor)
                            || !isAirborne(this) && isAirborne(moverActor))) {
                    setState(0);
                    moverActor.setState(0);
                    break;
                }
                if (this.typeId == 20 && GameEngine.gameMode == 7
                        && getParam(9) != 11 && getParam(9) != 24
                        && moverActor.typeId == 54 && moverActor.getParam(10) == 2) {
                    continue;
                }
                if (this.typeId == 20 && this != moverActor) {
                    // For type 20, actors of types 123, 124, 125 and 127 are skipped entirely,
                    // despite the variable name.
                    boolean staticMiddle =
                            moverActor.typeId != 123
                        &&   moverActor.typeId != 124
                        &&   moverActor.typeId != 127
                        &&   moverActor.typeId != 125;
                    if (!staticMiddle) continue;
                }
                // Only pairs passing every one of these filters get positional resolution, and
                // isShielded(this) must hold. The pairs in the else branch below only exchange
                // bullet targets, without any push-back.
                if (this != moverActor
                        && (this.typeId != 20 || getParam(9) != 2 || moverActor.typeId != 89)
                        && (this.typeId != 20 || moverActor.typeId != 90 || isState(3))
                        && (this.typeId != 89 || moverActor.typeId != 84 || moverActor.getParam(5) != 0)
                        && (this != player || moverActor.typeId != 90 || !isState(20)
                            || !moverActor.isState(5) && !moverActor.isState(3))
                        && (this.typeId != 20 || moverActor.typeId != 84 || moverActor.getParam(0) != 47)
                        && moverActor.typeId != 99 && isShielded(this)
                        && (this != player || moverActor.typeId != 94)) {
                    if (this.typeId == 20 && isState(2)
                            && moverActor.typeId == 84 && moverActor.getParam(0) == 47) {
                        moverActor.setBulletTarget(this, 0);
                        setBulletTarget(moverActor, 0);
                        continue;
                    }
                    // These are the penetration depths on each side, in fixed point. mDx is how
                    // far this right edge is past the other actor's left edge. For example, a
                    // right edge at 5000 against a left edge at 4600 gives mDx = 400.
                    int mDx = (bounds[2] << 8) + resolvedX - (moverActor.posX + (moverActor.bounds[0] << 8));
                    int pDx = moverActor.posX + (moverActor.bounds[2] << 8) - ((bounds[0] << 8) + resolvedX);
                    int mDy = (bounds[3] << 8) + resolvedY - (moverActor.posY + (moverActor.bounds[1] << 8));
                    int pDy = moverActor.posY + (moverActor.bounds[3] << 8) - ((bounds[1] << 8) + resolvedY);

                    // A gap of zero or less becomes -1. When two values tie, the equality chain
                    // below takes them in the order mDx, pDx, mDy, pDy.
                    if (mDx <= 0) mDx = -1;
                    if (pDx <= 0) pDx = -1;
                    if (mDy <= 0) mDy = -1;
                    if (pDy <= 0) pDy = -1;

                    // smallest overlap picks the side of contact
                    int minOverlap;
                    // If both boxes hit, the smallest of all four depths wins. If only footBox
                    // hits, just the vertical depths compete. If footBox misses, just the
                    // horizontal ones do.
                    if (hitsBoxOf(resolvedX, resolvedY, footBox, moverActor)) {
                        if (hitsBoxOf(resolvedX, resolvedY, bodyBox, moverActor)) {
                            if (mDx < pDx) {
                                minOverlap = mDx;
                            } else {
                                minOverlap = pDx;
                            }
                            int minY;
                            if (mDy < pDy) {
                                minY = mDy;
                            } else {
                                minY = pDy;
                            }
                            if (minOverlap >= minY) {
                                minOverlap = minY;
                            }
                        } else if (mDy < pDy) {
                            minOverlap = mDy;
                        } else {
                            minOverlap = pDy;
                        }
                    } else if (mDx < pDx) {
                        minOverlap = mDx;
                    } else {
                        minOverlap = pDx;
                    }
                    // A type 20 actor in mode 7 with parameter 9 equal to 24 may fall faster than
                    // 10240 onto a type 54 actor whose parameter 10 is 2. It is then always
                    // treated as landing on top, even if a side overlap is smaller.
                    if (direction == 1 && this.typeId == 20 && GameEngine.gameMode == 7
                            && getParam(9) == 24 && moverActor.typeId == 54
                            && moverActor.getParam(10) == 2 && velocityY > 10240) {
                        minOverlap = mDy;
                    }
                    // Type 90 actors block only the player or type 20 actors. The overlap is still
                    // computed first, but nothing else reacts to them.
                    if (moverActor.typeId == 90 && player != this && this.typeId != 20) continue;
                    if (this.typeId == 51 && moverActor.typeId == 90
                            && (moverActor.isState(5) || moverActor.isState(3))
                            && (minOverlap == mDy || minOverlap == pDy)) continue;
                    if (minOverlap == mDx) { // contact on this actor's right side
                        switch (moverActor.typeId) {
                            case 54:
                                if (moverActor.hasFlag2(512)) {
                                    didHit = true;
                                    newRemaining = 0;
                                    // The actor is pushed back by the depth plus one pixel (256),
                                    // so it ends clear of the other actor. For example, mDx 400
                                    // moves it back 656. The other actor blocks from this side
                                    // only when it carries flag 512.
                                    resolvedX = resolvedX - mDx - 256;
                                    hitRight = 1;
                                    colX = true;
                                }
                                break;
                            case 89: case 93: case 59:
                            case 123: case 124: case 125:
                                if (this == player && !isBlockingActor(moverActor) && !hasComboFlag(4)
                                        && player.getParam(7) >= 0
                                        && (hasComboFlag(8) || player.getParam(7) > 0)) {
                                    // posX still holds this sub-step's starting x. Reverting to it
                                    // undoes the whole horizontal step, including any tile slide.
                                    resolvedX = posX;
                                }
                                break;
                            default:
                                if (moverActor.hasFlag2(512)) {
                                    didHit = true;
                                    newRemaining = 0;
                                    resolvedX = resolvedX - mDx - 256;
                                    hitRight = 1;
                                    colX = true;
                                }
                                break;
                        }
                        moverActor.setBulletTarget(this, -2);
                        setBulletTarget(moverActor, 2);
                    } else if (minOverlap == pDx) { // contact on this actor's left side
                        switch (moverActor.typeId) {
                            case 54:
                                if (moverActor.hasFlag2(2048)) {
                                    didHit = true;
                                    newRemaining = 0;
                                    resolvedX = resolvedX + pDx + 256;
                                    hitLeft = 1;
                                    colX = true;
                                }
                                break;
                            case 89: case 93: case 59:
                            case 123: case 124: case 125:
                                // On this side the revert to posX happens only when combo flag 4
                                // is set or the player's parameter 7 is negative.
                                if (this == player && !isBlockingActor(moverActor)) {
                                    if (!hasComboFlag(4) && player.getParam(7) >= 0) {
                                        if (!hasComboFlag(8) && player.getParam(7) > 0) {}
                                        break;
                                    }
                                    resolvedX = posX;
                                }
                                break;
                            default:
                                if (moverActor.hasFlag2(2048)) {
                                    didHit = true;
                                    newRemaining = 0;
                                    resolvedX = resolvedX + pDx + 256;
                                    hitLeft = 1;
                                    colX = true;
                                }
                                break;
                        }
                        moverActor.setBulletTarget(this, 2);
                        setBulletTarget(moverActor, -2);
                    } else if (minOverlap == mDy) { // contact under this actor's feet
                        // Contact under the feet is ignored while moving up. In that case neither
                        // actor gets a bullet target from this contact.
                        if (direction != -1) {
                            switch (moverActor.typeId) {
                                case 54:
                                    if (moverActor.hasFlag2(1024)) {
                                        resolvedY -= mDy + 256;
                                        if (this == player) {
                                            focusSprite = moverActor;
                                        } else if (childActor == null) {
                                            childActor = moverActor;
                                        }
                                        didHit = true;
                                        newRemaining = 0;
                                        hitDown = 1;
                                        colY = true;
                                    }
                                    break;
                                // Types 56 and 57 always carry the player. Any other actor needs
                                // flag 1024 on them.
                                case 56: case 57:
                                    if (player == this) {
                                        resolvedY -= mDy + 256;
                                        if (this == player) {
                                            focusSprite = moverActor;
                                        }
                                        didHit = true;
                                        newRemaining = 0;
                                        hitDown = 1;
                                        colY = true;
                                    }
                                    if (player != this && moverActor.hasFlag2(1024)) {
                                        resolvedY -= mDy + 256;
                                        if (this == player) {
                                            focusSprite = moverActor;
                                        }
                                        didHit = true;
                                        newRemaining = 0;
                                        hitDown = 1;
                                        colY = true;
                                    }
                                    break;
                                case 89: case 93: case 59:
                                case 123: case 124: case 125:
                                    break;
                                case 82:
                                    if (moverActor.hasFlag2(1024)) {
                                        resolvedY -= mDy + 256;
                                        if (this == player) {
                                            focusSprite = moverActor;
                                        }
                                        didHit = true;
                                        newRemaining = 0;
                                        hitDown = 1;
                                        colY = true;
                                    }
                                    break;
                                default:
                                    if (moverActor.hasFlag2(1024)) {
                                        resolvedY -= mDy + 256;
                                        if (this == player) {
                                            focusSprite = moverActor;
                                        }
                                        didHit = true;
                                        newRemaining = 0;
                                        hitDown = 1;
                                        colY = true;
                                    }
                                    break;
                            }
                            moverActor.setBulletTarget(this, -1);
                            setBulletTarget(moverActor, 1);
                        }
                    } else if (minOverlap == pDy && onGround) { // contact above this actor's head
                        switch (moverActor.typeId) {
                            case 54:
                                if (moverActor.hasFlag2(4096)) {
                                    resolvedY = pDy + 256 + resolvedY;
                                    if (this == player) {
                                        blockerTarget = moverActor;
                                    }
                                    didHit = true;
                                    newRemaining = 0;
                                    hitUp = 1;
                                    colY = true;
                                }
                                break;
                            case 56: case 57:
                                if (player == this) {
                                    resolvedY = pDy + 256 + resolvedY;
                                    if (this == player) {
                                        blockerTarget = moverActor;
                                    }
                                    didHit = true;
                                    newRemaining = 0;
                                    hitUp = 1;
                                    colY = true;
                                }
                                if (player != this && moverActor.hasFlag2(4096)) {
                                    resolvedY = pDy + 256 + resolvedY;
                                    if (this == player) {
                                        blockerTarget = moverActor;
                                    }
                                    didHit = true;
                                    newRemaining = 0;
                                    hitUp = 1;
                                    colY = true;
                                }
                                break;
                            case 89: case 93: case 59:
                            case 123: case 124: case 125:
                                break;
                            case 82:
                                // Type 82 blocks from below only when its flag 2 differs from the
                                // player's.
                                if (moverActor.hasFlag2(4096) && player.hasFlag2(2) != moverActor.hasFlag2(2)) {
                                    resolvedY = pDy + 256 + resolvedY;
                                    if (this == player) {
                                        blockerTarget = moverActor;
                                    }
                                    didHit = true;
                                    newRemaining = 0;
                                    hitUp = 1;
                                    colY = true;
                                }
                                break;
                            default:
                                if (moverActor.hasFlag2(4096)) {
                                    resolvedY = pDy + 256 + resolvedY;
                                    if (this == player) {
                                        blockerTarget = moverActor;
                                    }
                                    didHit = true;
                                    newRemaining = 0;
                                    hitUp = 1;
                                    colY = true;
                                }
                                break;
                        }
                        moverActor.setBulletTarget(this, 1);
                        setBulletTarget(moverActor, -1);
                    }

                    // update hit targets
                    if (!isTargetCode(moverActor.typeId))    carriedActor = moverActor;
                    // blocked on both opposite sides: keep the tile-pass position
                    if (hitDown != 0 && hitUp != 0)  resolvedY = posY;
                    if (hitLeft != 0 && hitRight != 0)  resolvedX = movX;
                } else if (this.typeId == 20 && moverActor.typeId == 99
                        || this.typeId == 89 && moverActor.typeId == 84 && moverActor.getParam(5) == 0) {
                    moverActor.setBulletTarget(this, 0);
                    setBulletTarget(moverActor, 0);
                }
            }
            // The resolved position becomes the start of the next sub-step, so a push from one
            // actor carries into the following step.
            remaining = newRemaining;
            posY = resolvedY;
            posX = resolvedX;
        }

        // out is written only here, after the loop. The method always returns true, whether the
        // move finished or was stopped.
        out.x       = posX;
        out.y       = posY;
        out.flagOne = didHit;
        out.flagTwo = colX;
        out.flagThree = colY;

        currentMover = null;
        return true;
    }

    /** Shorthand for {@link #moveActor} with both flags set and no actor iterator. */
    private boolean slideWithDefaults(int px, int py, int dist, int dir, int slope, int tileZ, GridPoint out) {
        return moveActor(px, py, dist, dir, slope, tileZ, out, true, true, null);
    }

    /** Shorthand for {@link #moveActor} with the given first flag, the second set and no actor iterator. */
    private boolean slideAlongWallsFlagged(int px, int py, int dist, int dir, int slope, int tileZ,
            GridPoint out, boolean forceCheck) {
        return moveActor(px, py, dist, dir, slope, tileZ, out, forceCheck, true, null);
    }

}
