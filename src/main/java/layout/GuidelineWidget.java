package layout;

import solver.ArrayRow;
import solver.LinearSystem;
import solver.SolverVariable;

/**
 * A guideline is a zero-thickness widget with a single anchor. Its position comes from exactly one
 * of three modes: guideBegin, guideEnd or guidePercent. The value -1 marks a mode as unset.
 */
public class GuidelineWidget extends ConstraintWidget {

    // orientation of the guideline.
    // It can be either HORIZONTAL (0) or VERTICAL (1)
    private int orientation = 0;

    // percentage of the guideline inside the parent container
    protected float guidePercent = -1;

    // value of the guideline, as measured from the beginning of the container
    protected int guideBegin = -1;

    // value of the guideline, as measured from the end of the container
    protected int guideEnd = -1;

    //whether we need to update the graph
    private boolean needsUpdate;

    // anchor of the guideline: the left anchor when VERTICAL (1), the top anchor otherwise
    private ConstraintAnchor anchor = mTop;

    /**
     * Whether the guideline is vertical or horizontal
     */
    public int getOrientation() {
        return orientation;
    }

    public ConstraintAnchor getGuideAnchor() {
        return anchor;
    }

    public int getGuideBegin() {
        return guideBegin;
    }

    public int getGuideEnd() {
        return guideEnd;
    }

    /**
     * Only the guide anchor is ever returned, and only for the axis it lies on. LEFT and RIGHT
     * share the one anchor, as do TOP and BOTTOM. Every other type yields null.
     */
    @Override
    public ConstraintAnchor getAnchor(ConstraintAnchor.Type anchorType) {
        switch (anchorType) {
            case LEFT:
            case RIGHT:
                if (orientation == 1) {
                    return anchor;
                } else {
                    return null;
                }
            case TOP:
            case BOTTOM:
                if (orientation == 0) {
                    return anchor;
                } else {
                    return null;
                }
            default:
                return null;
        }
    }

    public float getGuidePercent() {
        return guidePercent;
    }

    /**
     * Set the margin of this guideline's anchor and mark the guideline
     * as needing an update.
     *
     * @param margin The margin
     */
    public void setAnchorMargin(int margin) {
        // needsUpdate makes the next addToSolver pin the anchor to this margin as an absolute
        // value, but only if the anchor is connected.
        anchor.setMargin(margin);
        needsUpdate = true;
    }

    /**
     * Set the begin guideline value.
     *
     * @param margin number of pixels representing where the guideline is created
     */
    public void setGuideBegin(int margin) {
        // Negative margins are ignored and the current mode is kept. Accepting one clears the
        // other two modes so that only one stays active.
        if (margin > -1) {
            guidePercent = -1;
            guideBegin = margin;
            guideEnd = -1;
        }
    }

    /**
     * Set the end guideline value.
     *
     * @param margin number of pixels representing the guideline end coordinate
     */
    public void setGuideEnd(int margin) {
        // The same rule as setGuideBegin applies: negative margins are ignored, and accepting one
        // clears begin and percent.
        if (margin > -1) {
            guidePercent = -1;
            guideBegin = -1;
            guideEnd = margin;
        }
    }

    /**
     * Set the percent guideline value
     *
     * @param ratio percentage where the guideline is created (where 1.0 is at the max
     *              dimension, as specified by the orientation)
     */
    public void setGuidePercent(float ratio) {
        // Ratios of -1 or below are ignored. Any greater value replaces begin and end.
        if (ratio > -1) {
            guidePercent = ratio;
            guideBegin = -1;
            guideEnd = -1;
        }
    }

    /**
     * Set the orientation of the guideline VERTICAL (1) or HORIZONTAL (0)
     *
     * @param orientation HORIZONTAL (0) or VERTICAL (1)
     */
    public void setOrientation(int orientation) {

        // The early return leaves the anchor lists untouched when the orientation is unchanged.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        // Both anchors and every listAnchors slot are reset to the single guide anchor, so code
        // walking a widget's anchors sees only it.
        anchors.clear();
        if (this.orientation == 1) {
            anchor = mLeft;
        } else {
            anchor = mTop;
        }
        anchors.add(anchor);
        int len = listAnchors.length;
        for (int i = 0; i < len; i++) {
            listAnchors[i] = anchor;
        }
    }

    public GuidelineWidget() {
        // This is the same setup as setOrientation, done for the default orientation 0, which uses
        // the top anchor.
        anchors.clear();
        anchors.add(anchor);
        int len = listAnchors.length;
        for (int i = 0; i < len; i++) {
            listAnchors[i] = anchor;
        }
    }

    @Override
    public boolean isGuideline() {
        return true;
    }

    @Override
    public void updateFromSolver(LinearSystem system, boolean optimize) {
        // With no parent there is no span to copy, so the geometry stays as it was.
        if (getParent() == null) {
            return;
        }
        int position = system.getObjectVariableValue(anchor);
        // A vertical guideline sits at x = position and spans the parent's full height with zero
        // width. A horizontal one is the transpose of that.
        if (orientation == 1) {
            setX(position);
            setY(0);
            setHeight(getParent().getHeight());
            setWidth(0);
        } else {
            setX(0);
            setY(position);
            setWidth(getParent().getWidth());
            setHeight(0);
        }
    }

    @Override
    public void addToSolver(LinearSystem system, boolean optimize) {
        // The parent must be a ConstraintWidgetContainer, or this cast throws.
        ConstraintWidgetContainer parent = (ConstraintWidgetContainer) getParent();
        if (parent == null) {
            return;
        }
        // The horizontal axis is the default, used for vertical guidelines. Orientation 0 switches
        // to TOP and BOTTOM below.
        ConstraintAnchor begin = parent.getAnchor(ConstraintAnchor.Type.LEFT);
        ConstraintAnchor end = parent.getAnchor(ConstraintAnchor.Type.RIGHT);
        ConstraintWidget parentWidget = mParent;
        // Index 0 of mListDimensionBehaviors is the horizontal behaviour and index 1 the vertical
        // one.
        boolean parentWrapContent = parentWidget != null && parentWidget.mListDimensionBehaviors[0] == DimensionBehaviour.WRAP_CONTENT;
        if (orientation == 0) {
            begin = parent.getAnchor(ConstraintAnchor.Type.TOP);
            end = parent.getAnchor(ConstraintAnchor.Type.BOTTOM);
            parentWrapContent = parentWidget != null && parentWidget.mListDimensionBehaviors[1] == DimensionBehaviour.WRAP_CONTENT;
        }
        // A pending margin update pins the guide to the anchor margin. It then returns, so the
        // begin, end and percent equations are skipped for this pass only.
        if (needsUpdate && anchor.isConnected()) {
            SolverVariable guideVariable = system.createObjectVariable(anchor);
            int offset = anchor.getMargin();
            system.addEquality(guideVariable, offset);
            if (guideBegin != -1) {
                if (parentWrapContent) {
                    SolverVariable parentEndVariable = system.createObjectVariable(end);
                    // A strength-5 inequality keeps a wrap-content parent's end at or after the
                    // guide, so the parent grows to contain it.
                    system.addGreaterThan(parentEndVariable, guideVariable, 0, 5);
                }
            } else if (guideEnd != -1) {
                if (parentWrapContent) {
                    SolverVariable parentEndVariable = system.createObjectVariable(end);
                    SolverVariable parentBeginVariable = system.createObjectVariable(begin);
                    system.addGreaterThan(guideVariable, parentBeginVariable, 0, 5);
                    system.addGreaterThan(parentEndVariable, guideVariable, 0, 5);
                }
            }
            // Clearing the flag here means later passes fall back to the begin, end or percent
            // mode.
            needsUpdate = false;
            return;
        }
        // The checks run in the order begin, end, percent. The setters keep only one mode set
        // anyway.
        if (guideBegin != -1) {
            SolverVariable guideVariable = system.createObjectVariable(anchor);
            SolverVariable parentBegin = system.createObjectVariable(begin);
            int offset = guideBegin;
            // The guide is tied to the parent's begin plus guideBegin, at strength 8.
            system.addEquality(guideVariable, parentBegin, offset, 8);
            if (parentWrapContent) {
                SolverVariable parentEndVariable = system.createObjectVariable(end);
                system.addGreaterThan(parentEndVariable, guideVariable, 0, 5);
            }
        } else if (guideEnd != -1) {
            SolverVariable guideVariable = system.createObjectVariable(anchor);
            SolverVariable parentEnd = system.createObjectVariable(end);
            // The negative offset measures from the end. For example, guideEnd 20 with the parent
            // end at 300 places the guide at 280.
            int offset = -guideEnd;
            system.addEquality(guideVariable, parentEnd, offset, 8);
            // In wrap-content mode the guide is bounded on both sides by the parent.
            if (parentWrapContent) {
                SolverVariable parentBeginVariable = system.createObjectVariable(begin);
                system.addGreaterThan(guideVariable, parentBeginVariable, 0, 5);
                system.addGreaterThan(parentEnd, guideVariable, 0, 5);
            }
        } else if (guidePercent != -1) {
            SolverVariable guideVariable = system.createObjectVariable(anchor);
            SolverVariable parentEnd = system.createObjectVariable(end);
            float percent = guidePercent;
            ArrayRow row = LinearSystem.createRowDimensionPercent(system, guideVariable, parentEnd, percent);
            system.addConstraint(row);
        }
    }

    /**
     * isUpdateNeeded and isUpdatePending both report the same flag.
     */
    @Override
    public boolean isUpdateNeeded() {
        return needsUpdate;
    }

    @Override
    public boolean isUpdatePending() {
        return needsUpdate;
    }
}
